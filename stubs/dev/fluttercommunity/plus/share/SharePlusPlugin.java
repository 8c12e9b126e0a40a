/*
 * Stand-in for the share plugin's Flutter plugin class (the Flutter share plugin comes from pub,
 * which no registry here serves). It only puts the project's SharePlusMethodHandler, over a share-role
 * WidgetPinController, on "dev.fluttercommunity.plus/share", hands the activity on while attached,
 * and answers the pending share with the chosen target when the chooser's result (request code
 * 22643) arrives.
 */
package dev.fluttercommunity.plus.share;

import android.content.Intent;

import app.share.SharePendingState;
import app.share.SharePlusMethodHandler;

import bradadex.WidgetPinController;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class SharePlusPlugin implements FlutterPlugin, ActivityAware, PluginRegistry.ActivityResultListener {
    private final SharePendingState pending = new SharePendingState();
    private WidgetPinController share;
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        share = new WidgetPinController(binding.getApplicationContext(), pending);
        channel = new MethodChannel(binding.getBinaryMessenger(), "dev.fluttercommunity.plus/share");
        channel.setMethodCallHandler(new SharePlusMethodHandler(share, pending));
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        share.activity = binding.getActivity();
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivity() {
        share.activity = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 22643) {
            return false;
        }
        if (pending.done.compareAndSet(false, true) && pending.result != null) {
            pending.result.success(SharePlusPendingIntent.result);
            pending.result = null;
        }
        return true;
    }
}
