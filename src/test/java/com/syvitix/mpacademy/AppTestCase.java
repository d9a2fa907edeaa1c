package com.syvitix.mpacademy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.activity.RegistrationActivity;
import com.syvitix.mpacademy.backend.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the backend stand-in, started fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** Runs the main looper (where AQuery delivers replies) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for that long, time enough for a reply that no screen waits for any more. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil("a pause", () -> System.currentTimeMillis() > end);
    }

    /** Waits for the app to start an activity of that class, and starts it. */
    public static <T extends Activity> T nextActivity(Class<T> type) {
        Intent[] next = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
                fail("started " + intent.getComponent().getClassName() + " instead of " + type.getName());
            }
            next[0] = intent;
            return intent != null;
        });
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The dialog on top, once one that holds the view with this id shows. */
    public static Dialog dialogWith(int viewId) {
        Dialog[] found = new Dialog[1];
        waitUntil("a dialog", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(viewId) != null) found[0] = dialog;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The text of the Snackbar shown in the activity, or null. */
    public static String snackbarText(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Whether some shown TextView of the view tree has exactly this text. */
    public static boolean showsText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Picks an item as a tap in the spinner's list does: one selection event, at its next layout. */
    public static void select(Spinner spinner, int position) {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            spinner.setSelection(position);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /** The OTP the stand-in issued last for that number. */
    protected String latestOtp(String mobile) throws Exception {
        return (String) backend.value("SELECT otp FROM tp_otp WHERE mobile = ? ORDER BY id DESC LIMIT 1", mobile);
    }

    /** The phone receives the OTP SMS that the stand-in sent last to that number. */
    protected void receiveOtpSms(String mobile) throws Exception {
        String sms = (String) backend.value("SELECT message FROM tp_sms WHERE mobile = ? ORDER BY id DESC LIMIT 1", mobile);
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
        received.putExtra("pdus", new Object[]{deliverPdu("+919812345678", sms)});
        received.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(received);
    }

    /** A GSM SMS-DELIVER PDU carrying the text in UCS-2, as a phone receives it. */
    private static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String digits = sender.replace("+", "");
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(digits.length());
        pdu.write(0x91);
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x08);
        byte[] time = {0x62, 0x21, 0x71, 0x21, 0x43, 0x65, 0x00};
        pdu.write(time, 0, time.length);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    /** Registration up to the OTP dialog: user type (1..6), number, Register. */
    protected Dialog register(RegistrationActivity registration, int userType, String mobile) {
        ((Spinner) registration.findViewById(R.id.spinnerUserTpe)).setSelection(userType - 1);
        ShadowLooper.idleMainLooper();
        ((EditText) registration.findViewById(R.id.regMobileNo)).setText(mobile);
        registration.findViewById(R.id.btnRegister).performClick();
        Dialog otpDialog = dialogWith(R.id.otpET);
        TextView otpId = otpDialog.findViewById(R.id.tvOtpId);
        waitUntil("the OTP", () -> otpId.getText().length() > 0);
        return otpDialog;
    }

    /** Logs in through the registration screen with the stand-in's OTP and returns Home. */
    protected HomeFMActivity signIn(int userType, String mobile) throws Exception {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        Dialog otpDialog = register(registration, userType, mobile);
        ((EditText) otpDialog.findViewById(R.id.otpET)).setText(latestOtp(mobile));
        otpDialog.findViewById(R.id.otpBtnVerify).performClick();
        HomeFMActivity home = nextActivity(HomeFMActivity.class);
        assertEquals(String.valueOf(userType), new com.syvitix.mpacademy.session_manager.SessionManager(home).getUserType());
        return home;
    }
}
