/*
 * Builds a battery screen whose four icons toggle Wi-Fi, Bluetooth, automatic brightness and the
 * silent ringer, each drawn at full opacity when its feature is on and at half when it is off.
 * onCreateView first checks connectivity. If the device is offline, it shows a dialog that closes
 * the activity and stops setup. Otherwise it schedules a reminder alarm, starts a background fetch
 * of a remote JSON status, and sets up ad consent and an interstitial ad. The boost button runs
 * BoostTask, a timed progress dialog of 100 steps that switches brightness mode once and, when
 * done, uses the fetched status to decide whether a confirmation dialog comes before the
 * interstitial. Closing the interstitial leads to a rating prompt whose answer returns through the
 * RatingDialogListener callbacks, while all ad requests share adextras, which carries the
 * non-personalised flag kept in shared preferences.
 */
package com.dordeto.ultrabatterylifehealth;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the four toggle icons through onClick, and as the target
 * fragment that receives the rating dialog's answers.
 */
public class OptimizationFragment extends Fragment implements View.OnClickListener, RatingDialogListener {

    private TextView infowireless, infobright, infosound, bluetoothinfo;
    private Button boostbatterybtn, improvebrightbtn;
    private ImageView brigbtn;
    private ImageView soubtn;
    private ImageView wifbtn;
    private ImageView blubtn;
    /**
     * Static so it can be reached without a fragment reference; each view creation points it at
     * the newest layout's label.
     */
    public static TextView percentbattery;
    /**
     * Name of the preferences file holding the "npa" and "dialogShown" flags, read by both
     * policiesExtras and policiesUpdate.
     */
    public static final String policiesFile = "polFilesave";
    /**
     * Address the status fetch reads; urllastrequ copies it into lastLinkurl before connecting.
     */
    String adLinkoption = "https://files.example/status.json?dl=1";
    String lastLinkurl;
    /**
     * Each ad-related branch below runs only while selectedadvert equals adadvert; both start at
     * 1, and selectedadvert is not reassigned in this class.
     */
    private final int adadvert = 1;
    private int selectedadvert = adadvert;
    private InterstitialAd interstitialAdvert;
    ConsentInformation consentInformation;
    /**
     * Last "status" value parsed from the fetched JSON; it stays 0 if the fetch or parse fails,
     * and 0 makes BoostTask end with the confirmation dialog.
     */
    private int remotestatus;
    private ProgressDialog boostloading;
    private AlertDialog boostdialog;
    /**
     * Set only when the boost button starts a run, so onDestroyView can cancel it.
     */
    private AsyncTask<String, Integer, Integer> boosttask;
    /**
     * Network extras attached to every interstitial request; policiesUpdate replaces them when the
     * user refuses personalised ads.
     */
    private Bundle adextras;
    /**
     * Static like percentbattery, so it always refers to the progress bar of the most recently
     * created view.
     */
    public static RoundCornerProgressBar batteryprogress;
    /**
     * Pair flipped by AsureBatteryLevel; a start value of 0 means the next call advances the pair.
     */
    private int batterystartlevel = 0;
    private int batteryfinallevel = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_optimization_fragment, container, false);

        blubtn = view.findViewById(R.id.blutoothbutton);
        blubtn.setOnClickListener(this);

        wifbtn = view.findViewById(R.id.wirelessbutton);
        wifbtn.setOnClickListener(this);

        soubtn = view.findViewById(R.id.soundbutton);
        soubtn.setOnClickListener(this);

        brigbtn = view.findViewById(R.id.brigbutton);
        brigbtn.setOnClickListener(this);

        // Font loaded from the app's assets and applied to both buttons and the four info labels
        // below.
        Typeface typefont = Typeface.createFromAsset(getContext().getAssets(), "gomarice_kirie_fu.ttf");

        // When offline, the fragment returns no view and skips all later setup: no alarm, no
        // fetch, no ads, and the view fields stay null. The only way past the non-cancelable
        // dialog is closing the activity.
        if (!networkOK()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.networktit);
            builder.setMessage(R.string.networkmess);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.Confirmbtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return null;
        }
        // The alarm and the status fetch start here, so remotestatus can be filled before a boost
        // that is started later finishes.
        createNoti();
        new urllastrequ().execute();

        boostbatterybtn = view.findViewById(R.id.boostbtn);
        boostbatterybtn.setTypeface(typefont);
        boostbatterybtn.setTextSize(24);
        boostbatterybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task and overwrites boosttask; the modal, non-cancelable
                // progress dialog shown in onPreExecute covers the button while a run lasts.
                boosttask = new BoostTask().execute();
            }
        });

        improvebrightbtn = view.findViewById(R.id.improvebrightness);
        improvebrightbtn.setTypeface(typefont);
        improvebrightbtn.setTextSize(24);
        improvebrightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OptimizeandDelete only writes a debug log line.
                OptimizeandDelete();
            }
        });

        if (selectedadvert == adadvert) {
            // Extras are read before the first ad load, so a refusal of personalised ads stored
            // earlier applies from the start.
            adextras = policiesExtras(getContext());
            consentInformation = ConsentInformation.getInstance(getContext());
            String[] publisherIds = {"pub-0000000000000000"};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // The privacy dialog is offered only when consent is still unknown and the
                    // request location is in the EEA or cannot be told; a failed consent lookup is
                    // ignored.
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        if (ConsentInformation.getInstance(getContext()).isRequestLocationInEeaOrUnknown()) {
                            policiesUpdate();
                        }
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String s) {
                }
            });

            interstitialAdvert = new InterstitialAd(getContext());
            interstitialAdvert.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // A new load request follows each open, close or failure of the ad, and closing also
            // leads to the rating prompt.
            interstitialAdvert.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    loadingadInterstitial();
                }

                @Override
                public void onAdClosed() {
                    loadingadInterstitial();
                    askforrating();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadingadInterstitial();
                }
            });
            loadingadInterstitial();
        }

        infowireless = view.findViewById(R.id.tvinfowireless);
        infowireless.setTypeface(typefont);
        infowireless.setTextSize(18);
        bluetoothinfo = view.findViewById(R.id.tvbluetoothinfo);
        bluetoothinfo.setTypeface(typefont);
        bluetoothinfo.setTextSize(18);
        infobright = view.findViewById(R.id.tvinfobright);
        infobright.setTypeface(typefont);
        infobright.setTextSize(18);
        infosound = view.findViewById(R.id.tvinfosound);
        infosound.setTypeface(typefont);
        infosound.setTextSize(18);
        percentbattery = view.findViewById(R.id.tvpercentbat);
        percentbattery.setTypeface(typefont);
        percentbattery.setTextSize(35);

        batteryprogress = view.findViewById(R.id.progress_2);
        // The bar starts at a fixed 10, and nothing in this class changes it later.
        batteryprogress.setProgress(10);

        // These four calls only match icon opacity to the current system state, except that on
        // Android M and later the brightness and sound checks open a system permission screen when
        // the needed access is missing.
        wifiManageStart();
        blueManageStart();
        brighManageStart();
        sounManageStart();

        return view;

    }

    // The boost's callbacks need this screen, so the boost ends with it.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (boosttask != null) {
            boosttask.cancel(true);
            boostloading.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the four icon taps by view id; other ids do nothing.
        switch (v.getId()) {
            case R.id.wirelessbutton:
                wifiManager();
                break;
            case R.id.blutoothbutton:
                blueManager();
                break;
            case R.id.brigbutton:
                brighManager();
                break;
            case R.id.soundbutton:
                sounManager();
                break;
        }
    }

    /**
     * Flips Wi-Fi: an enabled radio becomes disabled at half opacity, and any other state is
     * treated as disabled and gets enabled at full opacity.
     */
    private void wifiManager() {
        WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
            wifbtn.setAlpha(0.5f);
        } else {
            wifiManager.setWifiEnabled(true);
            wifbtn.setAlpha(1.0f);
        }
    }

    private void wifiManageStart() {
        WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            wifbtn.setAlpha(1.0f);
        } else {
            wifbtn.setAlpha(0.5f);
        }
    }

    /**
     * With no adapter, neither the radio nor the icon changes; otherwise enable and disable flip
     * the radio and the icon together.
     */
    private void blueManager() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
            blubtn.setAlpha(0.5f);
        } else if (bluetoothAdapter != null) {
            bluetoothAdapter.enable();
            blubtn.setAlpha(1.0f);
        }
    }

    private void blueManageStart() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            blubtn.setAlpha(1.0f);
        } else {
            blubtn.setAlpha(0.5f);
        }
    }

    /**
     * On Android M and later this needs write-settings permission; without it the user is sent to
     * the system screen to grant it, and below M nothing happens. Manual mode becomes automatic at
     * full opacity, automatic becomes manual at half, and any other value changes nothing.
     */
    private void brighManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean settingsbright = Settings.System.canWrite(getContext().getApplicationContext());
            if (settingsbright) {
                try {
                    if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                        Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                        brigbtn.setAlpha(1.0f);
                    } else if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        brigbtn.setAlpha(.5f);
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS));
            }
        }
    }

    /**
     * Makes the same checks as brighManager but only reads the mode. Missing permission still
     * opens the grant screen, here during view creation.
     */
    private void brighManageStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean settingsbright = Settings.System.canWrite(getContext().getApplicationContext());
            if (settingsbright) {
                try {
                    if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                        brigbtn.setAlpha(.50f);
                    } else if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        brigbtn.setAlpha(1.0f);
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS));
            }
        }
    }

    /**
     * On Android M and later, changing the ringer needs notification policy access, or else the
     * grant screen opens. Silent becomes normal, and any other mode, vibrate included, becomes
     * silent.
     */
    private void sounManager() {
        NotificationManager notificationManager = (NotificationManager) getContext().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean policyaccess = notificationManager.isNotificationPolicyAccessGranted();
            if (policyaccess) {
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    soubtn.setAlpha(1.0f);
                } else {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    soubtn.setAlpha(.5f);
                }
            } else {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
            }
        } else {
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                soubtn.setAlpha(1.0f);
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                soubtn.setAlpha(.5f);
            }
        }
    }

    /**
     * Mirrors sounManager's checks without changing the ringer; only silent mode shows half
     * opacity.
     */
    private void sounManageStart() {
        NotificationManager notificationManager = (NotificationManager) getContext().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean policyaccess = notificationManager.isNotificationPolicyAccessGranted();
            if (policyaccess) {
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    soubtn.setAlpha(.5f);
                } else {
                    soubtn.setAlpha(1.0f);
                }
            } else {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
            }
        } else {
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                soubtn.setAlpha(.5f);
            } else {
                soubtn.setAlpha(1.0f);
            }
        }
    }

    /**
     * Every request carries adextras, so a refusal stored by policiesUpdate reaches all later
     * loads.
     */
    private void loadingadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, adextras).build();
        interstitialAdvert.loadAd(adRequest);
    }

    /**
     * Shows the ad if it is loaded; otherwise it starts a fresh load before calling show.
     */
    private void showAvertFull() {
        if (interstitialAdvert.isLoaded()) {
            interstitialAdvert.show();
        } else {
            loadingadInterstitial();
            interstitialAdvert.show();
        }
    }

    @Override
    public void onPositiveButtonClicked(int i, @NotNull String s) {
        // Ratings of 3 or less get a thank-you dialog. A rating of 4 or 5 opens the app's store
        // listing, first through the market: scheme and, if no app handles that, through the web
        // page.
        if (i <= 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.Thankstit);
            builder.setMessage(R.string.Thanksmess);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.Confirmbtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        } else {
            if (selectedadvert == adadvert) {
                String packagename = getActivity().getPackageName();
                try {
                    Intent appmarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename));
                    startActivity(appmarket);
                } catch (ActivityNotFoundException e) {
                    Intent appweb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename));
                    startActivity(appweb);
                }

            }
        }
    }

    /**
     * Negative and neutral answers from the rating dialog need no action.
     */
    @Override
    public void onNegativeButtonClicked() {

    }

    @Override
    public void onNeutralButtonClicked() {

    }

    /**
     * Reached when the interstitial closes, through a non-cancelable notice. The five note texts
     * match star counts one to five, the dialog defaults to five stars with a prefilled comment,
     * and setTargetFragment with request code 1 routes the answer back to onPositiveButtonClicked
     * here.
     */
    private void askforrating() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.thankyoutit);
        builder.setMessage(R.string.thankyoumess);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.Confirmbtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AppRatingDialog.Builder()
                        .setPositiveButtonText(R.string.sendcomment)
                        .setNegativeButtonText(R.string.denegatebtn)
                        .setNoteDescriptions(Arrays.asList(getString(R.string.hatecomment),
                                getString(R.string.dislikecomment),
                                getString(R.string.okcomment),
                                getString(R.string.likecomment),
                                getString(R.string.lovecomment)))
                        .setDefaultRating(5)
                        .setTitle(R.string.commentapp)
                        .setDescription(R.string.commentapp)
                        .setCommentInputEnabled(true)
                        .setDefaultComment(R.string.lovecomment)
                        .setStarColor(R.color.greenComment)
                        .setNoteDescriptionTextColor(R.color.bla)
                        .setTitleTextColor(R.color.bla)
                        .setDescriptionTextColor(R.color.bla)
                        .setHintTextColor(R.color.bla)
                        .setCommentTextColor(R.color.bla)
                        .setCommentBackgroundColor(R.color.colorPrimary)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .create(getActivity())
                        .setTargetFragment(OptimizationFragment.this, 1)
                        .show();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * True only when an active network exists and reports itself connected; a missing active
     * network counts as offline.
     */
    private boolean networkOK() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();

    }

    /**
     * Builds the device name used in dialog text. With manufacturer "acme", model "acme X1" gives
     * "Acme X1", and model "X1" also gives "Acme X1", so the maker is not repeated.
     */
    public String deviceBrand() {
        String manufact = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufact)) {
            return bigLetter(model);
        } else {
            return bigLetter(manufact) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character. Null or empty input gives "", and text that already
     * starts upper-case is returned unchanged.
     */
    private String bigLetter(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        char first = text.charAt(0);
        if (Character.isUpperCase(first)) {
            return text;
        } else {
            return Character.toUpperCase(first) + text.substring(1);
        }
    }

    /**
     * Returns a uniform random int in [min, max], inclusive. For 17 and 22, Math.random() times 6
     * lies in [0, 6), truncates to 0 through 5, and adding 17 gives 17 through 22.
     */
    private int timenotificat(int min, int max) {
        return (int) (Math.random() * (max - min + 1)) + min;
    }

    /**
     * Schedules the reminder 17 to 22 hours plus 15 to 23 minutes from now. For example, adding 20
     * hours and 18 minutes at 10:05:40 gives 06:23:00 the next day, because Calendar rolls the
     * date over.
     */
    private void createNoti() {
        Calendar today = Calendar.getInstance();

        Calendar notification = Calendar.getInstance();
        notification.add(Calendar.HOUR_OF_DAY, timenotificat(17, 22));
        notification.add(Calendar.MINUTE, timenotificat(15, 23));
        // Writing the current fields back only zeroes the seconds; milliseconds keep their value.
        notification.set(notification.get(Calendar.YEAR), notification.get(Calendar.MONTH), notification.get(Calendar.DATE), notification.get(Calendar.HOUR_OF_DAY), notification.get(Calendar.MINUTE), 0);

        // At least 17 hours are added, so this comparison always holds and the alarm is always
        // set.
        if (notification.compareTo(today) > 0) {
            startNotificationreceiver(getContext(), notification);
        }
    }

    /**
     * The same intent and request code 0 identify one PendingIntent, so cancel removes any alarm
     * set earlier through this method and at most one stays pending. RTC_WAKEUP fires at the
     * wall-clock time even while the device sleeps.
     */
    public static void startNotificationreceiver(Context context, Calendar calendar) {
        PendingIntent pendingIntent;
        Intent genericIntent = new Intent(context, NotificationReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context, 0, genericIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    public void OptimizeandDelete() {
        Log.d("Deleted apps", "ALL");
    }

    /**
     * Fetches the remote status JSON off the main thread; its onPostExecute writes remotestatus,
     * which BoostTask reads when it finishes.
     */
    class urllastrequ extends AsyncTask<String, String, String> {
        HttpURLConnection connect;

        //backGroundThread
        @Override
        protected String doInBackground(String... args) {
            // Lines are joined without separators, which suits JSON. On any error, the text read
            // so far, possibly empty, is returned.
            StringBuilder result = new StringBuilder();
            try {
                if (selectedadvert == adadvert) {
                    // lastLinkurl has no other assignment in this class.
                    lastLinkurl = adLinkoption;
                }
                URL url = new URL(lastLinkurl);
                connect = (HttpURLConnection) url.openConnection();
                BufferedInputStream inputStream = new BufferedInputStream(connect.getInputStream());
                BufferedReader stream = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = stream.readLine()) != null) {
                    result.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connect != null) {
                    connect.disconnect();
                }
            }
            return result.toString();
        }

        //postExecuteThread
        @Override
        protected void onPostExecute(String res) {
            // Expects an object with a "data" array of objects, each holding an int "status", and
            // the loop keeps the last element's value. For {"data":[{"status":1},{"status":0}]},
            // remotestatus ends as 0. An empty array leaves it unchanged, and empty or malformed
            // text throws JSONException with the same result.
            try {
                JSONObject jsonObject = new JSONObject(res);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    remotestatus = jsonObject.getInt("status");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The background part only sleeps and counts; its single system change is the brightness
     * switch at value 62.
     */
    private class BoostTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            //Dialog waiting boost
            boostloading = new ProgressDialog(getContext());
            boostloading.setTitle(getString(R.string.waitingdialog));
            boostloading.setMessage(getString(R.string.waitingmessage) + " " + deviceBrand());
            boostloading.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            boostloading.setCancelable(false);
            boostloading.setProgress(0);
            boostloading.setMax(100);
            boostloading.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Each of the 100 steps sleeps a random 0 to 999 ms, so a run averages about 50
            // seconds, and the published progress equals the step, from 1 to 100.
            int step = 0;
            int progress = 0;
            while (step < 100 && !isCancelled()) {
                step++;
                try {
                    Thread.sleep((long) (Math.random() * 1000));
                } catch (InterruptedException e) {
                    // An interrupt marks the task cancelled; this pass still publishes once before
                    // the loop condition ends it.
                    cancel(true);
                }
                publishProgress(++progress);
            }
            return step;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Updates that arrive after cancellation are dropped, so the dismissed dialog is not
            // touched.
            if (isCancelled()) {
                return;
            }
            boostloading.setProgress(values[0]);

            // The message bands are by value: 22–39, 42–59, 62–79 and 82–99 each set a new text,
            // while 1–21 and the values between bands keep whatever message is shown.
            if (values[0] > 21 && values[0] < 40) {
                boostloading.setMessage(getString(R.string.progressMessage));
            } else if (values[0] > 41 && values[0] < 60) {
                boostloading.setMessage(getString(R.string.progressMessage2));
            } else if (values[0] > 61 && values[0] < 80) {
                boostloading.setMessage(getString(R.string.progressMessage3) + " " + deviceBrand());
                if (values[0] == 62) { // The brightness mode is switched once, as this stage begins.
                    brighManager();
                }
            } else if (values[0] > 81 && values[0] < 100) {
                boostloading.setMessage(getString(R.string.progressMessage4));
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // remotestatus comes from urllastrequ. A value of 0, which is also its value when the
            // fetch failed, shows a confirmation dialog first, and any other value goes straight
            // to the ad.
            boostloading.dismiss();
            if (remotestatus == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.lastTit);
                builder.setMessage(R.string.lastMess);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.Confirmbtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectedadvert == adadvert) {
                            showAvertFull();
                            AsureBatteryLevel();
                        }
                    }
                });
                builder.setNegativeButton(R.string.denegatebtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                boostdialog = builder.create();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boostdialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
                    }
                }, 19000);
                boostdialog.show();
                // Dialog buttons exist only after show, so the disable comes after it; the
                // runnable posted above re-enables the button 19,000 ms later.
                boostdialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);

            } else {
                if (selectedadvert == adadvert) {
                    showAvertFull();
                    AsureBatteryLevel();
                }
            }
        }
    }

    // METHOD TEST BATTERY % fragment.
    public void AsureBatteryLevel() {
        // Alternates on each call: from (0, 1), the first call gives (1, 2), the second resets
        // start to 0, and the third gives (2, 3). The values show up only in the debug log.
        if (batterystartlevel == 0) {
            batterystartlevel = batteryfinallevel;
            batteryfinallevel++;
            Log.d("Start level", batterystartlevel + "");
            Log.d("Final level", "" + batteryfinallevel);
        } else {
            batterystartlevel = 0;
        }

    }

    // Network extras for every ad request: "npa" once the user has refused personalised ads in the privacy dialog.
    public static Bundle policiesExtras(Context context) {
        // Without the stored flag the bundle is empty, so requests carry no extras.
        Bundle extras = new Bundle();
        if (context.getSharedPreferences(policiesFile, Context.MODE_PRIVATE).getBoolean("npa", false)) {
            extras.putString("npa", "1");
        }
        return extras;
    }

    // Privacy policy dialog for ad consent, shown only once
    private void policiesUpdate() {
        // Reads its flag from the same file that policiesExtras uses.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(policiesFile, Context.MODE_PRIVATE);
        boolean dShown = sharedPreferences.getBoolean("dialogShown", false);
        if (!dShown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.privacypoliciesTitle);
            builder.setMessage(R.string.privacypoliciesMessage);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.okPolicies, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setNegativeButton(R.string.denegatebtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On refusal, this builds an npa request, stores the flag for policiesExtras,
                    // and swaps adextras so later interstitial loads keep it. It then reloads both
                    // the interstitial and the activity's banner view with that request.
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");

                    AdRequest request = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                    sharedPreferences.edit().putBoolean("npa", true).commit();
                    adextras = extras;
                    interstitialAdvert.loadAd(request);
                    ((AdView) getActivity().findViewById(R.id.adbandavert)).loadAd(request);
                }
            });
            final AlertDialog updatepoliciesdialog = builder.create();
            // Text sizes are set in the show listener because the buttons exist only once the
            // dialog is shown; accept gets size 19 and refuse gets 9.
            updatepoliciesdialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    updatepoliciesdialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(19);
                    updatepoliciesdialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(9);
                }
            });

            updatepoliciesdialog.show();
            // The message view is looked up after show for the same reason, and LinkMovementMethod
            // makes links in the message react to taps.
            TextView textView = updatepoliciesdialog.findViewById(android.R.id.message);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // The flag is stored as soon as the dialog appears, so a dialog closed by timeout, the
            // back key or either button is not offered again.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("dialogShown", true);
            editor.commit();
            // Closes the dialog after 30,000 ms if it is still showing; closing it this way stores
            // no choice about ads.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (updatepoliciesdialog != null && updatepoliciesdialog.isShowing()) {
                        updatepoliciesdialog.dismiss();
                    }
                }
            }, 30000);

        }
    }
}
