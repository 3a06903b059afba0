/*
 * Answers a web page's location request with a single fix. handlerMessage saves the context and
 * target module in fields, asks for fine and coarse location permission and returns code 1 at
 * once. On grant, startLocation registers a listener and starts the location service. The first
 * location received stops the service and goes to returnLocationToH5. That method builds the JSON
 * and posts a message with id 60056 onto the framework handler.
 */
package com.jalvirex.account.v4.android.message.handler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.account.v4.android.common.AbsPermissionCallback;
import com.jalvirex.account.v4.android.common.LocationService;
import com.jalvirex.fxc.open.base.tools.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Message60010 implements IMessageHandler
{
    Context mContext;
    /**
     * Read only later, inside the posted runnable, so it holds the target of the most recent
     * request.
     */
    private String targetModule;

    private void startLocation( Context context )
    {
        final LocationService locationService = LocationService.getInstance( context );
        locationService.setLocationListener( new LocationService.LocationListener()
        {
            @Override
            public void onReceiveLocation( LocationService.Location location )
            {
                // Stopping before replying makes this a one-shot lookup instead of a stream of
                // updates.
                locationService.stopLocation();
                returnLocationToH5( location );
            }
        } );
        locationService.startLocation();
    }

    @Override
    public String handlerMessage( Context context , AppMessage message )
    {
        mContext = context;
        targetModule = message.getTargetModule();
        TKPermission.with( ((Activity)context) )
                .permissions( new String[]{ "android.permission.ACCESS_FINE_LOCATION" , "android.permission.ACCESS_COARSE_LOCATION" } )
                .request( new AbsPermissionCallback( context , ResourceUtil.getString( context , "TK_PERMISSION_DENIED_60010" ) )
                {
                    @Override
                    public void onGrant()
                    {
                        startLocation( mContext );
                    }
                } );
        return MessageManager.getInstance( context ).buildMessageReturn( 1 , null , null );
    }

    public void returnLocationToH5( LocationService.Location location )
    {
        final JSONObject obj = new JSONObject();
        try
        {
            if(location != null)
            {
                // The error code and text come from the location object itself, so a failed lookup
                // that still returns an object reports its own code.
                obj.put( "errorNo" , location.getCode() );
                obj.put( "errorInfo" , location.getMessage() );
                obj.put( "province" , location.getProvince() );
                obj.put( "city" , location.getCity() );
                // lon and lat are added only when a GPS part exists, and they are sent as strings.
                if( location.getGps() != null )
                {
                    obj.put( "lon" , String.valueOf( location.getGps().getWgLon() ) );
                    obj.put( "lat" , String.valueOf( location.getGps().getWgLat() ) );
                }

            }else
            {
                // A null location gets the fixed code -6001001 and the default failure text.
                obj.put( "errorNo" , "-6001001" );
                obj.put( "errorInfo" , "定位失败" );
            }

            // The reply is sent later on the framework handler's thread. If any put throws first,
            // nothing is posted and the page gets no reply.
            ThinkiveInitializer.getInstance().getHandler().post( new Runnable()
            {
                @Override
                public void run()
                {
                    // An empty or missing target module falls back to "open".
                    AppMessage message = new AppMessage( !TextUtils.isEmpty( targetModule ) ? targetModule : "open" , 60056 , obj );
                    MessageManager.getInstance( mContext ).sendMessage( message );
                }
            } );
        }catch( JSONException e )
        {
        }
    }
}
