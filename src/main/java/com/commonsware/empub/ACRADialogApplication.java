/*
 * Application subclass that, when the process starts, sets up ACRA crash reporting from the class
 * annotation and then installs LeakCanary leak detection.
 */
package com.commonsware.empub;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

/**
 * Reports are sent as JSON in a PUT request after a dialog that asks for a comment and an email;
 * the string resources supply the dialog and toast texts.
 */
@ReportsCrashes(formUri = "https://collector.tracepot.com/YOUR_APP_ID",
                mode = ReportingInteractionMode.DIALOG, resDialogText = R.string.msg_acra_dialog,
                resToastText = R.string.msg_acra_toast,
                httpMethod = HttpSender.Method.PUT,
                reportType = HttpSender.Type.JSON,
                resDialogCommentPrompt = R.string.msg_acra_comment_prompt,
                resDialogEmailPrompt = R.string.msg_acra_email_prompt)
public class ACRADialogApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();

    // ACRA.init takes its settings from the annotation on this class.
    ACRA.init(this);
    LeakCanary.install(this);
  }
}
