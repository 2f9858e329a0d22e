/*
 * Launcher screen that asks for the rating dialog over the default event bus and shows it when its
 * own subscriber receives that request.
 */
package com.dalrerio.gallery.pro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrerio.gallery.pro.rate.RateUsDialog;
import com.dalrerio.gallery.pro.rate.ShowRateUsDialogEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Launcher activity: asks for the rating dialog through the event bus when first created.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering must come before the post: the subscriber uses the bus's default delivery on
        // the posting thread, so the event reaches onShowRateUsDialogEvent at once, and an
        // unregistered activity would miss it.
        EventBus.getDefault().register(this);
        // Only on a fresh start: after recreation the fragment manager restores the dialog itself,
        // so posting again would stack a second one.
        if (savedInstanceState == null) {
            EventBus.getDefault().post(new ShowRateUsDialogEvent());
        }
    }

    @Subscribe
    public void onShowRateUsDialogEvent(ShowRateUsDialogEvent event) {
        RateUsDialog.newInstance(RateUsDialog.FROM_MAIN).show(getSupportFragmentManager(), "rate_us");
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
