/*
 * Handles a web page's request to open the ID card scanner screen. The message content is mapped
 * onto an IntentTransformer. Its moduleName is replaced by the message's target module when one is
 * set. Four required fields are checked, each with its own error code. Then network settings are
 * taken from the message and storage and camera permission is requested. On grant, a runnable on
 * the framework handler starts the scanner activity and passes it the transformer. Code 1 is
 * returned right away, and no result is read back here.
 */
package com.jalvirex.account.v4.android.message.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.google.gson.Gson;
import com.jalvirex.account.v4.android.common.AbsPermissionCallback;
import com.jalvirex.fxc.open.base.IntentTransformer;
import com.jalvirex.fxc.open.base.common.BaseConstant;
import com.jalvirex.fxc.open.base.tools.NetWorkRequestCompat;
import com.jalvirex.fxc.open.base.tools.ResourceUtil;

import org.json.JSONObject;

/**
 * @description: h5调用界面化身份证扫描
 */
public class Message60014 implements IMessageHandler
{
    @Override
    public String handlerMessage( final Context context , final AppMessage message )
    {
        final JSONObject param = message.getContent();
        // Gson copies matching JSON keys onto the transformer's fields and ignores keys it has no
        // field for.
        final IntentTransformer transformer = new Gson().fromJson( param.toString() , IntentTransformer.class );
        // A non-empty target module overrides any moduleName sent in the content.
        if( !TextUtils.isEmpty( message.getTargetModule() ) )
        {
            transformer.setModuleName( message.getTargetModule() );
        }
        // The checks run in this order, so the first missing field picks the code. Missing both
        // imgType and url returns -6001402.
        if(TextUtils.isEmpty(transformer.getRequestParam()))
        {
            return MessageManager.getInstance(context).buildMessageReturn(-6001401, "requestParam不能为空", null);
        }
        if(TextUtils.isEmpty(transformer.getImgType()))
        {
            return MessageManager.getInstance(context).buildMessageReturn(-6001402, "imgType不能为空", null);
        }
        if(TextUtils.isEmpty(transformer.getUrl()))
        {
            return MessageManager.getInstance(context).buildMessageReturn(-6001403, "url不能为空", null);
        }
        // moduleName can come from the target module, so this fails only when both it and the
        // content's value are empty.
        if(TextUtils.isEmpty(transformer.getModuleName()))
        {
            return MessageManager.getInstance(context).buildMessageReturn(-6001404, "moduleName不能为空", null);
        }
        // Runs once validation has passed and before the permission prompt.
        NetWorkRequestCompat.initFromH5Message( message );
        TKPermission.with( ((Activity)context) )
                .permissions( new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" , "android.permission.CAMERA" } )
                .request( new AbsPermissionCallback( context , ResourceUtil.getString( context , "TK_PERMISSION_DENIED_60014" ) )
                {
                    @Override
                    public void onGrant()
                    {
                        ThinkiveInitializer.getInstance().getHandler().post( new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Intent intent = new Intent();
                                intent.setClassName( context , "com.jalvirex.mobile.account.idscaner.activity.TKIDScannerMainActivity" );
                                // putExtra accepts a custom object only as Serializable or
                                // Parcelable, so IntentTransformer must be one of them for this
                                // line to compile.
                                intent.putExtra( BaseConstant.INTENT_TRANS_PARAMS , transformer );
                                context.startActivity( intent );
                            }
                        } );
                    }
                } );
        return MessageManager.getInstance( context ).buildMessageReturn( 1 , null , null );
    }
}
