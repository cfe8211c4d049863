/*
 * Passes every carousel notification broadcast to
 * CarouselNotificationUtils.reRenderCarouselNotification, built with the receiving context. Any
 * exception is logged and reported through EventException, so the receiver does not throw back to
 * the system.
 */
package com.zennonex.targetone.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fullstory.FS;
import com.zennonex.targetone.events.EventException;
import com.zennonex.targetone.util.CarouselNotificationUtils;

public class CarouselNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = CarouselNotificationReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intentCarousel) {

        try{

        CarouselNotificationUtils carouselNotificationUtils = new CarouselNotificationUtils(context);
        carouselNotificationUtils.reRenderCarouselNotification(intentCarousel);

        }catch (Exception e){
            FS.log_e(TAG,"CarouselNotificationReceiver:onReceive()" +e);
            new EventException().eventException(context,null,e+"","CarouselNotificationReceiver:onReceive()");
        }


    }

}
