package com.dordeto.ultrabatterylifehealth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows details from the ACTION_BATTERY_CHANGED broadcast and also drives OptimizationFragment's
 * static progress views.
 */
public class AllInformationFragment extends Fragment{
    private TextView tvhealthfieldvalue;
    private TextView tvhealthbat;
    private TextView tvvoltagebat;
    private TextView tvstatusbat;
    private TextView tvtechnologybat;
    private TextView tvlevelbat;
    private TextView tvplugbat;
    private TextView tvtemperaturebat;
    int healthbatvalue;
    int restbattery=100;
    int tempbatvalue;
    int volbatvalue;
    int statusbatvalue;
    String typetechnology;
    int scalevalue;
    int levelvalue;//Controller battery level.
    int plugbatvalue;
    int finallevel;


    /**
     * Needed because onReceive calls Context.getColor(int), which was added in API 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Nullable
    @Override
     public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootallinform = inflater.inflate(R.layout.activity_all_information_fragment, container, false);
        // createFromAsset throws if the font file is missing from assets.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "gomarice_kirie_fu.ttf"); //Typeface to change the font
        for (int count = 0; count <= 10; count++) { // Decreases restbattery eleven times; the result is not used.
             deleteRest();
         }

        tvhealthbat= rootallinform.findViewById(R.id.tvhealthfield);

        tvvoltagebat=rootallinform.findViewById(R.id.tvvoltagefield);

        tvstatusbat =rootallinform.findViewById(R.id.tvstatusfield);

        tvtechnologybat =rootallinform.findViewById(R.id.tvtechnologyfield);

        tvlevelbat=rootallinform.findViewById(R.id.tvlevelfield);

        tvplugbat=rootallinform.findViewById(R.id.tvplugfield);

        tvtemperaturebat =rootallinform.findViewById(R.id.tvtemperaturefield);

        tvhealthfieldvalue=rootallinform.findViewById(R.id.tvhealthfield3);
        tvhealthfieldvalue.setTypeface(typeface); //layout implementation for this field.
        tvhealthfieldvalue.setTextSize(19); //Size for this field


        tvhealthbat.setTypeface(typeface);  //layout implementation for this field.
        tvhealthbat.setTextSize(19); //Size for this field.

        tvvoltagebat.setTypeface(typeface); //layout implementation for this field.
        tvvoltagebat.setTextSize(19); //Size for this field.

        tvstatusbat.setTypeface(typeface); //layout implementation for this field.
        tvstatusbat.setTextSize(19); //Size for this field.

        tvtechnologybat.setTypeface(typeface);//layout implementation for this field.
        tvtechnologybat.setTextSize(19);//Size for this field.

        tvlevelbat.setTypeface(typeface);//layout implementation for this field.
        tvlevelbat.setTextSize(19);//Size for this field.
        tvplugbat.setTypeface(typeface);//layout implementation for this field.
        tvplugbat.setTextSize(19);//Size for this field.
        tvtemperaturebat.setTypeface(typeface);//layout implementation for this field.
        tvtemperaturebat.setTextSize(19);//Size for this field.

      // Must run after all views are bound, because the receiver writes to them. The battery
      // broadcast is sticky, so the receiver gets the current state right after registering,
      // without waiting for a change.
      startbatteryreceiver(getContext()); //Calling method to prepare the receiver and show the information.

         return rootallinform;

     }

    /**
     * The receiver is registered on the activity with the view, so it goes with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().unregisterReceiver(broadcastdatareceiver);
    }

    /**
     * Runs on the main thread for each battery change while registered.
     */
    private BroadcastReceiver broadcastdatareceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            healthbatvalue=intent.getIntExtra("health",0); //Receiving health values
            tempbatvalue=intent.getIntExtra("temperature",0);//Receiving temperature values
            volbatvalue=intent.getIntExtra("voltage",0);//Receiving voltage values
            statusbatvalue=intent.getIntExtra("status",0);//Receiving status values
            typetechnology=intent.getStringExtra("technology");//Receiving technology values
            // The -1 defaults mark missing extras, which makes the level block below skip.
            scalevalue=intent.getIntExtra("scale",-1);//Max battery level values
            levelvalue=intent.getIntExtra("level",-1);//Current battery level values
            plugbatvalue=intent.getIntExtra("plugged",-1);//Receiving plug and charger values
            finallevel=0;

            // The guard avoids division by zero. With no usable level, tvlevelbat keeps its
            // previous text. Integer math truncates: level 45 of scale 100 gives 45, and 199 of
            // 200 gives 99, not 100.
            if ((levelvalue >=0)&&(scalevalue>0)){
                finallevel=(levelvalue*100/scalevalue); //This operation provides a percentage of battery charge status
                tvlevelbat.setText(finallevel+"%");//Battery level text including the sign %
                // batteryprogress is static and null until OptimizationFragment sets it. percentbattery
                // is not null-checked, so it must be set whenever batteryprogress is.
                if (OptimizationFragment.batteryprogress!=null){
                    OptimizationFragment.batteryprogress.setProgress(finallevel);//Circular progress bar to visualize general battery level
                    OptimizationFragment.percentbattery.setText(finallevel+" %"); //Text above the progression bar to control the battery level
                   // Color bands are 2-10, 11-30, 31-50 and above 50. A progress of 0 or 1 matches
                   // none of them and keeps the previous color.
                   if ((OptimizationFragment.batteryprogress.getProgress()>1)&&(OptimizationFragment.batteryprogress.getProgress()<=10)){
                       OptimizationFragment.batteryprogress.setProgressColor(context.getColor(R.color.orang2));
                   }
                    if ((OptimizationFragment.batteryprogress.getProgress()>10)&&(OptimizationFragment.batteryprogress.getProgress()<=30)){
                         OptimizationFragment.batteryprogress.setProgressColor(context.getColor(R.color.orang));
                    }
                    if ((OptimizationFragment.batteryprogress.getProgress()>30)&&(OptimizationFragment.batteryprogress.getProgress()<=50)){
                        OptimizationFragment.batteryprogress.setProgressColor(context.getColor(R.color.orang3));
                    }
                    if (OptimizationFragment.batteryprogress.getProgress()>50){
                        OptimizationFragment.batteryprogress.setProgressColor(context.getColor(R.color.gree));
                    }
                }
            }

            tvhealthbat.setText(healthvaltext(healthbatvalue));// Health values

            tvstatusbat.setText(statusvaltext(statusbatvalue));//Status values

            tvplugbat.setText(pluggedvaltext(plugbatvalue));//Plug values

            // The voltage extra is in millivolts. Float division keeps decimals: 3850 gives
            // "3.85v".
            tvvoltagebat.setText((float)volbatvalue/1000+"v");//Voltage values

            // The temperature extra is in tenths of a degree Celsius: 312 gives "31.2º".
            tvtemperaturebat.setText((float)tempbatvalue/10+"\u00BA");//Temperature values

            // getStringExtra returns null when the technology extra is absent.
            tvtechnologybat.setText(typetechnology); //Technology values

        }
    };

    /**
     * The receiver never writes tvhealthfieldvalue, so this text stays as set here.
     */
    private void startbatteryreceiver(Context context){
        tvhealthfieldvalue.setText("There are not enought battery...");
        IntentFilter intfilt = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);//Battery information receiver
        context.registerReceiver(broadcastdatareceiver, intfilt); //Calling to the receiver
    }


    /**
     * Method basically consists on a switch
     * which checks the type of plug that is received.
     * @param plugval Plug Values
     * @return Translated values result
     */
    private String pluggedvaltext(int plugval){
        // Values with no case fall back to unknownval. That includes 0, meaning running on
        // battery, and the -1 default.
        String resultplug =getString(R.string.unknownval); //Unknown value
        switch (plugval){
            case BatteryManager.BATTERY_PLUGGED_AC: //Charging by plug
                resultplug="AC";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB: //Charging by Usb
                resultplug="USB";
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS: //Charging by Wireless.
                resultplug=getString(R.string.plugwirlvalue);
                break;

        }
        return resultplug;
    }


    /**
     *
     * @param statusval Battery status value from the battery broadcast
     * @return Translated value
     */
    private String statusvaltext(int statusval){
        // The 0 default and BATTERY_STATUS_UNKNOWN both fall back to unknownval.
        String resultstatus=getString(R.string.unknownval); //Default value
        switch (statusval){
            case BatteryManager.BATTERY_STATUS_CHARGING:
                resultstatus=getString(R.string.chargingval); // Getting text from the res/string and it is translated in the same way
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                resultstatus=getString(R.string.dischargingval);
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                resultstatus=getString(R.string.fullval);
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                resultstatus=getString(R.string.nochargingval);
                break;
        }

        return resultstatus;
    }

    /**
     *
     * @param hval Battery health value from the battery broadcast
     * @return Translated value
     */
    private String healthvaltext(int hval){
        // The 0 default, BATTERY_HEALTH_UNKNOWN and BATTERY_HEALTH_COLD all fall back to
        // unknownval.
        String resulthealth=getString(R.string.unknownval);
        switch (hval){
            case BatteryManager.BATTERY_HEALTH_GOOD: //Health good
                resulthealth=getString(R.string.goodval); //Translating this value
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT: //Overheat
                resulthealth=getString(R.string.overheatval);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD: //Dead battery
                resulthealth=getString(R.string.deadval);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE: //High level tension
                resulthealth=getString(R.string.overvoltageval);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE: //Broken battery
                resulthealth=getString(R.string.failureval);
                break;
        }
        return resulthealth; //return the text.
    }

    public void deleteRest(){
        restbattery=restbattery-10;
    }

}
