package com.dordeto.ultrabatterylifehealth;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Field;

/**
 * Hosts the two-tab pager and the banner.
 */
public class MainActivity extends AppCompatActivity {
    private final int adadvert=1; //For advert
    private AdView adbanner; //Display banner
    /**
     * selectedadvert is never reassigned in this class, so the banner block in onCreate always
     * runs.
     */
    private int selectedadvert=adadvert; //For advert, if it equals adadvert the banner is shown

    @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_main, menu);
            return true;
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){
            case R.id.ourapps:
                // The market: scheme needs an app that handles it. If there is none,
                // ActivityNotFoundException switches to the https link, and that second start is
                // not guarded.
                try { //Checking if it has google play

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=ExampleDeveloper")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"))); //If not Google Play activated from the web browser, managing link.
                }
                return true;

            case R.id.sharingapp: //Sharing button
                String appPackageName = getApplicationContext().getPackageName();
                // Any exception while building or launching the chooser is caught and ignored, so
                // the tap then does nothing visible.
                try {
                    //Sharing method with other apps
                    Intent shareintent = new Intent(Intent.ACTION_SEND);

                    //Setting the type
                    shareintent.setType("text/plain");

                    //Text subject description
                    String shortext = getString(R.string.theapp);
                    shareintent.putExtra(Intent.EXTRA_SUBJECT, "Ultra Battery Life Health");
                    String shortmes = "\n" + shortext + "\n\n";
                     shortmes = shortmes + "https://play.google.com/store/apps/details?id=" + appPackageName + " \n\n"; //Short message to send for this app.

                    //Building message
                    shareintent.putExtra(Intent.EXTRA_TEXT, shortmes);

                    //Sharing the message
                    startActivity(Intent.createChooser(shareintent, getString(R.string.chooseopt)));
                } catch (Exception e) {

                }

                return false;


            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);  //Linking the main layout
            // getSupportActionBar returns null when the theme supplies no action bar, which would
            // make these calls throw.
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setLogo(R.drawable.repairbattery); //Toolbar image at the top of the activity
            getSupportActionBar().setDisplayUseLogoEnabled(true);

            Toolbar toolbar = findViewById(R.id.action_bar); //Linking with ID layout

            Typeface type = Typeface.createFromAsset(getAssets(), "gomarice_kirie_fu.ttf"); //Type of font to use

            try{ //Changing the size of the text of the top
                // Reads Toolbar's private field by name. If it is not found, the exception is
                // caught and the title keeps its default size and font.
                Field titlefield = toolbar.getClass().getDeclaredField("mTitleTextView");
                titlefield.setAccessible(true);

                TextView titleview = (TextView) titlefield.get(toolbar);
                titleview.setTextSize(22);
                titleview.setTypeface(type);

            } catch (NoSuchFieldException | IllegalAccessException e) {

            }

            ViewPager pager = findViewById(R.id.viepager);
            TabLayout tablay = findViewById(R.id.menulayout);
            tablay.setTabTextColors(ContextCompat.getColor(this, R.color.whit), ContextCompat.getColor(this, R.color.whit));
            tablay.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
            tablay.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.orang)); //Marking the tablayout color
            // The adapter must be set first: setupWithViewPager builds the tabs from its
            // getPageTitle values.
            preparetabs(pager); //Calling the preparetabs methods to prepare the viepager
            tablay.setupWithViewPager(pager);


            if (selectedadvert==adadvert){
                // MobileAds is initialized before any ad is requested from the banner below.
                MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
                //For banner vertical
                adbanner=findViewById(R.id.adbandavert);
                adbanner.setVisibility(View.VISIBLE); // Advertising visible
                AdRequest adbannermobile = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, OptimizationFragment.policiesExtras(this)).build();
                adbanner.loadAd(adbannermobile); //Loading the advertisements banner

            }






        }



    /**
     * Insertion order is tab order: 0 is optimization, 1 is information. The ViewPager's default
     * offscreen limit of 1 creates both pages at start, so AllInformationFragment registers its
     * receiver and feeds the first tab's progress bar even while tab 0 is shown.
     */
    public void preparetabs(ViewPager prepvie){ //Method specifically for viewpager
        AdapterFragments adaptfragm= new AdapterFragments(getSupportFragmentManager());
        //Prepare all fragments with their respective titles
        adaptfragm.addFragment(new OptimizationFragment(),getString(R.string.optimbtntit));
        adaptfragm.addFragment(new AllInformationFragment(),getString(R.string.infobtntit));

        //Adapter adaptfragm
        prepvie.setAdapter(adaptfragm);

    }


}
