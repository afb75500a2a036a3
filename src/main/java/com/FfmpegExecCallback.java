package com;

import Jni.FFmpegCmd;

import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.Toast;

import com.lorlatra.videotomp3convert.ui.ExtractMp3Activity;
import com.lorlatra.videotomp3convert.ui.ShareActivity;

/**
 * Ends a conversion: closes the task's progress dialog, then opens the result screen with the new
 * file, or tells of the failure.
 */
public class FfmpegExecCallback implements FFmpegCmd.OnExecListener {
    public ExtractMp3Activity.ConvertTask task;

    public FfmpegExecCallback(ExtractMp3Activity.ConvertTask task) {
        this.task = task;
    }

    /**
     * The dialog was made on the screen, which its themed context wraps.
     */
    public ExtractMp3Activity getActivity() {
        return (ExtractMp3Activity) ((ContextWrapper) task.progressDialog.getContext()).getBaseContext();
    }

    @Override
    public void onSuccess() {
        ExtractMp3Activity activity = getActivity();
        task.progressDialog.dismiss();
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("MUSICFILE", ExtractMp3Activity.outputPath);
        intent.putExtra("isVideoCutter", activity.isVideoCutter);
        intent.putExtra("isVideoMix", activity.isVideoMix);
        activity.startActivity(intent);
    }

    @Override
    public void onFailure() {
        ExtractMp3Activity activity = getActivity();
        task.progressDialog.dismiss();
        Toast.makeText(activity, "Conversion failed, try another video", Toast.LENGTH_LONG).show();
    }
}
