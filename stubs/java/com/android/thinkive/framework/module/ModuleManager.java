package com.android.thinkive.framework.module;

import com.android.thinkive.framework.message.AppMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the brokerage H5 framework's module registry (not on Maven Central): web modules by
 * name; a page message goes to the named module, a module message to its target.
 */
public final class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();
    private final Map<String, IWebModule> modules = new LinkedHashMap<>();

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    /** A later module of the same name takes the place of the earlier one. */
    public synchronized void registerModule(IWebModule module) {
        modules.put(module.returnWebViewName(), module);
    }

    public synchronized IWebModule getModule(String name) {
        return modules.get(name);
    }

    /** The named module's answer, or null when no module has that name. */
    public String sendMessage(String name, AppMessage message) {
        IWebModule module = getModule(name);
        return module == null ? null : module.onMessageReceive(message);
    }

    public void sendModuleMessage(ModuleMessage message) {
        IWebModule module = getModule(message.getTarget());
        if (module != null) {
            module.onModuleMessage(message);
        }
    }
}
