package app.callback;

public interface LifecycleHost {

    void onAttach();

    void onDetach();

    void setLifeCycle(ActiveCheck lifeCycle);
}
