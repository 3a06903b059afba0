/*
 * Handles a web page's request for a face liveness check and answers it later through the page's
 * callMessage function. handlerMessage reads the options, asks for storage and camera permission
 * and returns code 1 at once. On grant it starts the liveness activity. The activity callback
 * builds a JSON reply, either base64 data URIs of the face image, video and action images or an
 * error code with text. sendMessageToH5 then injects that reply into the web view that
 * handlerMessage saved in the mWebView field.
 */
package com.jalvirex.account.v4.android.message.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.thinkive.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.view.MyWebView;
import com.jalvirex.account.v4.android.common.AbsPermissionCallback;
import com.jalvirex.fxc.open.base.tools.ActivityHelper;
import com.jalvirex.fxc.open.base.tools.Base64Utils;
import com.jalvirex.fxc.open.base.tools.ResourceUtil;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Message60007 implements IMessageHandler
{
    /**
     * Overwritten on every handlerMessage call and read only when a result arrives. If a second
     * request comes in before the first activity returns, both replies go to the newer view.
     */
    private MyWebView mWebView;

    @Override
    public String handlerMessage( final Context context , final AppMessage message )
    {
        mWebView = message.getWebView();
        final JSONObject param = message.getContent();
        // The defaults apply when a key is absent: "0" for isNeedRecord and actionGroup, "open"
        // for the reply module, and a 480 by 640 video. With no default, mainColor becomes an
        // empty string when absent.
        final String isNeedRecord = param.optString( "isNeedRecord" , "0" );
        final String moduleName = param.optString( "moduleName" , "open" );
        final int videoWidth = param.optInt( "videoWidth" , 480 );
        final int videoHeight = param.optInt( "videoHeight" , 640 );
        final String actionGroup = param.optString( "actionGroup" , "0" );
        final String mainColor = param.optString( "mainColor" );
        // The cast needs an Activity context, or it throws ClassCastException. The denial text is
        // looked up by resource key and handed to the callback. Nothing in this class replies when
        // permission is denied.
        TKPermission.with( ((Activity)context) )
                .permissions( new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" , "android.permission.CAMERA" } )
                .request( new AbsPermissionCallback( context , ResourceUtil.getString( context , "TK_PERMISSION_DENIED_60007" ) )
                {
                    @Override
                    public void onGrant()
                    {
                        Intent intent = new Intent();
                        intent.setClassName( context , "com.jalvirex.faceliveness.FaceLivenessActivity" );
                        intent.putExtra( "isNeedRecord" , isNeedRecord );
                        intent.putExtra( "videoWidth" , videoWidth );
                        intent.putExtra( "videoHeight" , videoHeight );
                        intent.putExtra( "actionGroup" , actionGroup );
                        intent.putExtra( "mainColor" , mainColor );
                        // Request code 666 is what the helper passes back with the result. The
                        // reply is built only inside this callback, so the page hears nothing
                        // until the activity finishes.
                        ActivityHelper.startActivityForResult( context , intent , 666 , new ActivityHelper.ActivityCallback()
                        {
                            @Override
                            public void onActivityResult( int requestCode , int resultCode , Intent data )
                            {
                                Log.d( "on FaceLivenessActivity Result : " + resultCode );
                                JSONObject object = new JSONObject();
                                if( resultCode == Activity.RESULT_OK )
                                {
                                    String faceImagePath = data.getStringExtra( "faceImage" );
                                    ArrayList<String> actionImagePathList = data.getStringArrayListExtra( "actionImage" );
                                    String videoPath = data.getStringExtra( "videoPath" );
                                    // Both longs default to 0 when the extra is missing. That 0
                                    // later selects the fallback values in the reply.
                                    long startTime = data.getLongExtra( "startTime" , 0 );
                                    long videoLength = data.getLongExtra( "videoLength" , 0 );
                                    try
                                    {
                                        object.put( "error_no" , "0" );
                                        // The prefix turns the raw base64 into a data URI that the
                                        // page can use directly.
                                        object.put( "base64" , "data:image/jpg;base64," + Base64Utils.getBase64FromInputStream( new FileInputStream( faceImagePath ) ) );
                                        // The video fields are sent only when a video path came
                                        // back. Without one, start_time and video_length are left
                                        // out rather than zeroed.
                                        if( !TextUtils.isEmpty( videoPath ) )
                                        {
                                            object.put( "videoBase64" , "data:video/mp4;base64," + Base64Utils.getBase64FromInputStream( new FileInputStream( videoPath ) ) );
                                            // startTime is taken as epoch milliseconds and
                                            // formatted in the device's default time zone, for
                                            // example "2000-01-01 08:00:00". A missing or zero
                                            // value gives the string "0".
                                            object.put( "start_time" , startTime > 0 ? new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).format( new Date( startTime ) ) : "0" );
                                            // Integer division turns milliseconds into whole
                                            // seconds, so 12500 becomes 12. A non-positive length
                                            // gives 0.
                                            object.put( "video_length" , videoLength > 0 ? videoLength / 1000 : 0 );
                                        }
                                        if( actionImagePathList != null && actionImagePathList.size() > 0 )
                                        {
                                            StringBuffer actionBuffer = new StringBuffer();
                                            // Joins the encoded images with "|" and no trailing
                                            // separator. Three images give "A|B|C" and one gives
                                            // "A" alone.
                                            for( int i = 0 ; i < actionImagePathList.size() ; i++ )
                                            {
                                                actionBuffer.append( Base64Utils.getBase64FromInputStream( new FileInputStream( actionImagePathList.get( i ) ) ) );
                                                if( i < actionImagePathList.size() - 1 )
                                                {
                                                    actionBuffer.append( "|" );
                                                }
                                            }
                                            object.put( "actionBase64" , actionBuffer.toString() );
                                        }
                                    }catch( Exception e )
                                    {
                                        // A failure here discards the fields already put, and the
                                        // reply is sent with error_no "-1" and the default failure
                                        // text.
                                        e.printStackTrace();
                                        object = new JSONObject();
                                        try
                                        {
                                            object.put( "error_no" , "-1" );
                                            object.put( "error_info" , "人脸识别失败" );
                                        }catch( JSONException je )
                                        {
                                            je.printStackTrace();
                                        }
                                    }
                                }else
                                {
                                    // Any result other than RESULT_OK, including cancel, lands
                                    // here. The activity's own error_no and error_info are passed
                                    // through when present.
                                    try
                                    {
                                        // a cancelled activity may deliver no result intent
                                        String errorNo = data != null ? data.getStringExtra( "error_no" ) : null;
                                        String errorInfo = data != null ? data.getStringExtra( "error_info" ) : null;
                                        // An empty or missing code becomes "-1", and missing text
                                        // becomes the default failure text, the same pair the
                                        // encoding failure path sends.
                                        object.put( "error_no" , TextUtils.isEmpty( errorNo ) ? "-1" : errorNo );
                                        object.put( "error_info" , TextUtils.isEmpty( errorInfo ) ? "人脸识别失败" : errorInfo );
                                    }catch( JSONException e )
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                // The reply uses message id 60055 and is addressed to the module
                                // given in the request.
                                AppMessage replyMessage = new AppMessage( moduleName , 60055 , object );
                                sendMessageToH5( replyMessage );
                            }
                        } );
                    }
                } );
        return MessageManager.getInstance( context ).buildMessageReturn( 1 , null , null );
    }

    /**
     * Returns silently if there is no reply or no saved web view. The message id is then written
     * into the content as funcNo, so the page can tell which reply it got.
     */
    public void sendMessageToH5( AppMessage message )
    {
        if( message == null || mWebView == null )
        {
            return;
        }
        JSONObject content = message.getContent();
        if( content == null )
        {
            return;
        }
        try
        {
            // Changes the reply's own JSON object in place. The funcNo key becomes part of the
            // content that was passed in.
            content.put( "funcNo" , message.getMsgId() );
        }catch( JSONException e )
        {
            e.printStackTrace();
        }
        // The JSON text is put straight into the script call, for example
        // callMessage({"error_no":"-1",...,"funcNo":60055}). Passing null discards the script's
        // return value.
        mWebView.evaluateJavascript( "javascript:callMessage(" + content.toString() + ")" , null );
    }
}
