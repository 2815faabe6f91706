/*
 * Builds the wallpaper's settings screen as a PreferenceActivity whose keyed preferences live in
 * the shared-preferences file "valentinelitesettings", the same file the dialogs here write to
 * directly through an editor. onCreate names that file before it builds the hierarchy, so the
 * preference rows and the hand-written values stay in one place. Besides the rows, the activity
 * overlays an ad banner and a promotional spot view, and several rows only open a market page.
 * Three custom dialogs run through the activity's managed-dialog calls: showDialog reaches
 * onCreateDialog once per id and onPrepareDialog on each showing, which refreshes the heart count,
 * the error text and the location state. The location dialog gets a place from a locator, from
 * stored values or from a city list, then saves its coordinates along with sunrise and sunset
 * times.
 */
package zenmelix.wallpaper.valentinelite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;

import zenmelix.wallpaper.utility.Locator;
import zenmelix.wallpaper.utility.SunriseSunset2;

/**
 * Also listens for shared-preference changes, though the callback does nothing, so changes are
 * read by whoever next loads the file rather than pushed from here.
 */
public class ValentineWallpaper2Settings extends PreferenceActivity 
		implements SharedPreferences.OnSharedPreferenceChangeListener
{
    //ID Admob
    protected static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    //Market Link
	private static final String URIMarket="market://details?id=zenmelix.wallpaper.valentine";
	private static final String URIMarketMyValentine="market://details?id=zenmelix.wallpaper.myvalentine";

	/**
	 * Request code that onActivityResult matches to handle an image-picker result; it has to equal
	 * the code the pick request was started with.
	 */
	private static final int PICK_IMAGE=10;
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog; they
	 * must stay distinct, or one dialog would be built or prepared in place of another.
	 */
	private static final int DIALOG_NUM_HEARTS=130;
	private static final int DIALOG_ERROR=120;

	private static final int DIALOG_LOCATION=110;
	/**
	 * Shared with AlertLocationDialog, which sets it when it builds the dialog and again when it
	 * prepares it, so its buttons act on the dialog that is actually shown.
	 */
	public AlertDialog alertDialogLocation;
	private AlertDialog alertErrorDialog;
	/**
	 * Created in onCreateDialog for DIALOG_LOCATION and then used by onPrepareDialog; the
	 * framework always creates a dialog before preparing it, so it is set by the time it is
	 * prepared.
	 */
	private AlertLocationDialog alertlocation;
	/**
	 * Set just before each showDialog(DIALOG_ERROR). The error dialog is built only once, so
	 * onPrepareDialog copies this text into it every time it is shown.
	 */
	private String msgerror;
	
	private AdView adView;
	private SpotView spot;
	
	private static final int DIALOG_CREDITS=140;

	/**
	 * Kept as a field so onPrepareDialog can move the slider of the already built hearts dialog
	 * back to the stored count.
	 */
	private SeekBar seekbarHearts;

    
	EditTextPreference editTextPref;
	ListPreference listPrefBack;
	Intent intent;
	
	/**
	 * Number of hearts, 1 to 30 through the slider; it starts at 10, the same default used when
	 * "num_hearts" is missing from the file.
	 */
	private int numHearts=10;
    
    @Override
    protected void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        // Has to run before createPreferenceHierarchy and has to match the name that every direct
        // getSharedPreferences call here uses; otherwise the preference rows would persist to a
        // different file from the one the dialogs write.
        getPreferenceManager().setSharedPreferencesName("valentinelitesettings");
        setPreferenceScreen(createPreferenceHierarchy());
        // Paired with the unregister call in onDestroy, so the listener does not outlive the
        // activity.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
    
    /**
     * Picks the leaderboard ad size only on a tablet whose wallpaper screen size is at least 969
     * by 119, and the standard banner otherwise. It then places the ad and spot overlays and
     * builds the categories and rows under a root screen, reading the stored heart count at the
     * end for the hearts dialog.
     */
    private PreferenceScreen createPreferenceHierarchy() 
    {
        //Initialize Admob
    	if (ScreenUtility.isTablet() && ValentineWallpaper.screenSizeW>=969 && ValentineWallpaper.screenSizeH>=119)
    		adView = new AdView(this, AdSize.IAB_LEADERBOARD, MY_AD_UNIT_ID);
		else 
			adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);
		//Request Admob
		AdRequest adRequest = new AdRequest();
		// Registers the emulator and the listed device ids as test devices, so ad requests from
		// those devices are served as test ads.
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		adRequest.addTestDevice("CF950D73EE7D05BD640A5CF2A971D4F6");
		adRequest.addTestDevice("963D6CFAFCEBBD671BB029407D0D2D15");
		adRequest.addTestDevice("EDA0C8B0DD5D6AF91CA6610C765BF469");
		adRequest.addTestDevice("90FED4E007F2F099845C1693AD86E7E0");
		adRequest.addTestDevice("FF7B6B7EC05EE163F2158DF4945640E2");
		adRequest.addTestDevice("53AF87D7DE6CBC3F128AC97F7C629B15");
		
    	adRequest.addTestDevice("02EFE5DBA2A8DA38650E9064A8324DCD");
		//Load Admob
		adView.loadAd(adRequest);

		//Add Admob layout
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Pins the banner to the bottom centre; addContentView lays it over the preference list
		// instead of replacing it.
		params.gravity=Gravity.CENTER_HORIZONTAL|	Gravity.BOTTOM;
		
		addContentView(adView, params);
		
		
		//Add spot
		FrameLayout.LayoutParams paramsSpot = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		paramsSpot.gravity=Gravity.CENTER_HORIZONTAL|Gravity.TOP;
		// The spot view sits at the top centre over the list and gets its own destroy call in
		// onDestroy.
		spot=new SpotView(this);
		addContentView(spot,paramsSpot);
		spot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens whatever market URL the spot view reports at the moment of the click, so
				// the link can vary with what the spot is showing.
				Intent inte = new Intent(Intent.ACTION_VIEW, Uri.parse(spot.getUrlMarket()));
				startActivity(inte);
			}
		});
        // Root
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        root.setTitle("Other Sample Studio LWP");
        
      //Preference Category 0
        PreferenceCategory pause=new PreferenceCategory(this);
        pause.setLayoutResource(R.layout.my_preference_category);
        root.addPreference(pause);
        
    // A row whose look comes entirely from its custom layout, so its title and summary are empty;
    // tapping it launches its intent and opens the market page.
    PreferenceScreen nickyMyTree = getPreferenceManager().createPreferenceScreen(this);
    nickyMyTree.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URIMarket)));
    nickyMyTree.setTitle("");
    nickyMyTree.setSummary("");
    nickyMyTree.setLayoutResource(R.layout.my_preference_spot_valentine);
    root.addPreference(nickyMyTree);
    
    //Preference Lists Tipes
       PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
       dialogBasedPrefCat.setTitle(R.string.dialog_based_preferences);
       dialogBasedPrefCat.setLayoutResource(R.layout.my_preference_category2);
       root.addPreference(dialogBasedPrefCat);
     
      //Type Hearts
              HeartsTypeListPreference listPrefType = new HeartsTypeListPreference(this);
              listPrefType.setEntries(R.array.type_entries_list_preference);
              listPrefType.setEntryValues(R.array.type_entryvalues_list_preference);
              listPrefType.setDialogTitle(R.string.type_title_list_preference);
              listPrefType.setKey("type_list_preference");
              listPrefType.setTitle(R.string.type_title_list_preference);
              // The list writes its chosen entry value under "type_list_preference"; the default
              // "B" has to be one of the entry values or no entry starts selected.
              listPrefType.setDefaultValue("B");//Default
              dialogBasedPrefCat.addPreference(listPrefType);

      //Number of hearts
              
              PreferenceScreen lightNumber = getPreferenceManager().createPreferenceScreen(this);
              // This screen stores nothing under its key. The count is saved as an int under
              // "num_hearts" by the OK button in the hearts dialog.
              lightNumber.setKey("num_list_preference");
              lightNumber.setTitle(R.string.num_title_list_preference);
              dialogBasedPrefCat.addPreference(lightNumber);
              lightNumber.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference arg0) {
						ValentineWallpaper2Settings.this.showDialog(DIALOG_NUM_HEARTS);
						// Returning false lets the default click handling run after the dialog is
						// shown.
						return false;
					}
              });

     
             CustomListPreference listPref = new CustomListPreference(this);
             listPref.setEntries(R.array.cube2_shapenames);
             listPref.setEntryValues(R.array.cube2_shapeprefix);
             listPref.setDialogTitle(R.string.dialog_title_list_preference);
             listPref.setKey("cube2_shape");
             listPref.setTitle(R.string.dialog_title_list_preference);
             // Default entry value "140" for "cube2_shape"; like the other list defaults it only
             // takes effect when the key has no stored value yet.
             listPref.setDefaultValue("140");//Default
             dialogBasedPrefCat.addPreference(listPref);
             
             //speed
             CustomListPreference listPrefSpeed = new CustomListPreference(this);
             listPrefSpeed.setEntries(R.array.speed_entries_list_preference);
             listPrefSpeed.setEntryValues(R.array.speed_entryvalues_list_preference);
             listPrefSpeed.setDialogTitle(R.string.speed_title_list_preference);
             listPrefSpeed.setKey("speed_list_preference");
             listPrefSpeed.setTitle(R.string.speed_title_list_preference);
             listPrefSpeed.setDefaultValue("N");//Default
             dialogBasedPrefCat.addPreference(listPrefSpeed);

             //Preference Category Pergamene
             PreferenceCategory dialogBasedPrefPergamena = new PreferenceCategory(this);
             dialogBasedPrefPergamena.setTitle("Quotes");
             dialogBasedPrefPergamena.setLayoutResource(R.layout.my_preference_category2);
             root.addPreference(dialogBasedPrefPergamena);
             
             //Enable Quotes
             CheckBoxPreference quotesCheckBoxPref = new CheckBoxPreference(this);
             quotesCheckBoxPref.setKey("quotes_enable");
             quotesCheckBoxPref.setTitle("Enable Quotes");
             quotesCheckBoxPref.setSummary("Enable/Disable the Quotes visualization on popping the hearts");
             // Makes the quotes box start checked, so quotes are on until the user clears them.
             quotesCheckBoxPref.setChecked(true);
             dialogBasedPrefPergamena.addPreference(quotesCheckBoxPref);
       
       PreferenceScreen listPrefPergamena = getPreferenceManager().createPreferenceScreen(this);
       // Rows for features of the full version only launch the market intent and store no value.
       listPrefPergamena.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URIMarket)));
       listPrefPergamena.setTitle("Quotes Disappearance");
       listPrefPergamena.setSummary("Available in the full version: click to buy");
       listPrefPergamena.setLayoutResource(R.layout.my_preference);
       dialogBasedPrefPergamena.addPreference(listPrefPergamena);
       
             CustomListPreference listPrefSpeedPergamena = new CustomListPreference(this);
             listPrefSpeedPergamena.setEntries(R.array.speed_entries_list_preference);
             listPrefSpeedPergamena.setEntryValues(R.array.speed_entryvalues_list_preference);
             listPrefSpeedPergamena.setDialogTitle("Parchment speed");
             // Shares the entry arrays with the heart speed list but saves under its own key, so
             // the two speeds are set separately.
             listPrefSpeedPergamena.setKey("speed_pergamena_preference");
             listPrefSpeedPergamena.setTitle("Parchment speed");
             listPrefSpeedPergamena.setDefaultValue("N");//Default
             dialogBasedPrefPergamena.addPreference(listPrefSpeedPergamena);
             
             CustomListPreference listLanguageType = new CustomListPreference(this);
             listLanguageType.setEntries(R.array.language_entries_list_preference);
             listLanguageType.setEntryValues(R.array.language_entryvalues_list_preference);
             listLanguageType.setDialogTitle("Language");
             listLanguageType.setKey("language_list_preference");
             listLanguageType.setTitle("Language");
             listLanguageType.setDefaultValue("en");//Default
             dialogBasedPrefPergamena.addPreference(listLanguageType);
             
      //Preference Category Back
         PreferenceCategory dialogBasedPrefBack = new PreferenceCategory(this);
         dialogBasedPrefBack.setTitle(R.string.dialog_based_back_preferences);
         dialogBasedPrefBack.setLayoutResource(R.layout.my_preference_category2);
         root.addPreference(dialogBasedPrefBack);
      
              //update image
              editTextPref = new EditTextPreference(this);
              
      //default list background
              CustomListPreference listPrefBack = new CustomListPreference(this);
              listPrefBack.setEntries(R.array.back_entries_list_preference);
              listPrefBack.setEntryValues(R.array.back_entryvalues_list_preference);
              listPrefBack.setDialogTitle("Default Background");
              listPrefBack.setKey("back_list_preference");
              listPrefBack.setTitle("Default");
              // "sfondo1" is the background used until the user picks another entry.
              listPrefBack.setDefaultValue("sfondo1");//Default
              dialogBasedPrefBack.addPreference(listPrefBack);
              
      //Preference by Intent Category       PreferenceScreen
              PreferenceScreen intentPref = getPreferenceManager().createPreferenceScreen(this);
              intentPref.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URIMarket)));
              intentPref.setTitle("Background from gallery");
              intentPref.setSummary("Available in the full version: click to buy");
              intentPref.setLayoutResource(R.layout.my_preference);
              dialogBasedPrefBack.addPreference(intentPref);
              
              
              //Preference Localization
              PreferenceScreen intentlocation = getPreferenceManager().createPreferenceScreen(this);
              intentlocation.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URIMarket)));
              intentlocation.setTitle("Enable localization");
              intentlocation.setSummary("Available in the full version: click to buy");
              intentlocation.setLayoutResource(R.layout.my_preference);
              dialogBasedPrefBack.addPreference(intentlocation);

              PreferenceCategory dialogBasedSound = new PreferenceCategory(this);
              dialogBasedSound.setTitle("Sound");
              dialogBasedSound.setLayoutResource(R.layout.my_preference_category2);
              root.addPreference(dialogBasedSound);
              
              CheckBoxPreference soundCheckBoxPref = new CheckBoxPreference(this);
              soundCheckBoxPref.setKey("enable_sound_preference");
              soundCheckBoxPref.setTitle("Enable Sound");
              dialogBasedSound.addPreference(soundCheckBoxPref);

              PreferenceCategory dialogCreditsAboutBack = new PreferenceCategory(this);
              dialogCreditsAboutBack.setTitle("Credits");
              dialogCreditsAboutBack.setLayoutResource(R.layout.my_preference_category2);
              root.addPreference(dialogCreditsAboutBack);
              
              //Credits Menu 
              PreferenceScreen intentCredits = getPreferenceManager().createPreferenceScreen(this);
              // Opens the credits dialog. Like the hearts row, it returns false so default
              // handling still runs.
              intentCredits.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference arg0) {
					ValentineWallpaper2Settings.this.showDialog(DIALOG_CREDITS);
					return false;
				}
              });
              intentCredits.setTitle("Credits");
              dialogCreditsAboutBack.addPreference(intentCredits);
              
             // SpotSettings gets the finished root so it can add its own entries before the screen
             // is returned.
             SpotSettings.setSpotSettings(this, "Valentine", root);
              SharedPreferences prefs = getSharedPreferences("valentinelitesettings", Context.MODE_PRIVATE);
              // Seeds the hearts count from storage so the first showing of the slider matches the
              // saved value; onPrepareDialog reloads it on later showings.
              numHearts=prefs.getInt("num_hearts", 10);

              
        return root;
    }
    
       
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) 
    {
          super.onActivityResult(reqCode, resultCode, data);
        
          // Only the PICK_IMAGE request is handled; any other request code falls through with no
          // effect.
          switch (reqCode) 
          {
          case PICK_IMAGE:
              if (resultCode == RESULT_OK)  
              {
                  Uri selectedImage = data.getData();
                          
                  editTextPref.setText(selectedImage.getScheme()+"://"+selectedImage.getAuthority()+selectedImage.getPath());
                  editTextPref.getDialog().cancel();
                  listPrefBack.setValue("");
                  SharedPreferences prefs = getSharedPreferences("valentinelitesettings", Context.MODE_PRIVATE);
                  // A custom wallpaper and localization exclude each other: if localization is on,
                  // the flag is cleared and committed first, then the error dialog explains why.
                  Boolean EnableLocalization = prefs.getBoolean("EnableLocalization", false);
                  if (EnableLocalization)
                  { 
                        msgerror="By setting a custom wallpaper will be disabled Localization.";
                        SharedPreferences.Editor prefsedit = getSharedPreferences("valentinelitesettings", Context.MODE_PRIVATE).edit();
                        prefsedit.putBoolean("EnableLocalization", false);
                        prefsedit.commit();
                        // msgerror is assigned before showDialog so onPrepareDialog puts this
                        // message into the error dialog.
                        showDialog(DIALOG_ERROR);
                  }
              }
              break;
          }
    }

	@Override
    protected void onResume() 
    {
        super.onResume();
    } 

    @Override
    protected void onDestroy()
    {
    	getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    	adView.destroy();
		spot.destroy();
		super.onDestroy();
    }  
    
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) 
	{
 
	}
	
	 @Override
	  protected AlertDialog onCreateDialog(int id) 
	  {
     LayoutInflater inflater;
     View layout;
     Button btnClose;
		switch (id) 
		{
	    	// Building the location dialog can throw; the exception is printed and the switch
	    	// breaks out, so onCreateDialog returns null and no dialog is shown.
	    	case DIALOG_LOCATION:
					try 
					{
						alertlocation = new AlertLocationDialog();
						return alertlocation.getDialogLocation();
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					break;
	    	case DIALOG_ERROR:
	    		return getDialogError(msgerror);
		    case DIALOG_NUM_HEARTS:
		    {
		       // The hearts dialog is inflated from a layout and gets a minimum size of 220 by 150
		       // so the slider and buttons have room.
		       inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		       layout = inflater.inflate(R.layout.lights, (ViewGroup) findViewById(R.id.layout_back));
		       layout.setMinimumHeight(150);
		       layout.setMinimumWidth(220);
		       AlertDialog.Builder builder = new AlertDialog.Builder(this);
		       builder.setView(layout);
		       final AlertDialog alertDialogNumHearts = builder.create();
		       final TextView text=(TextView)layout.findViewById(R.id.textLabelNumber);
		       
		       
		       // progress is the number of hearts minus one
		       seekbarHearts =(SeekBar)layout.findViewById(R.id.seekrotate);
		       // Slider progress runs from 0 to 29 and stands for 1 to 30 hearts, so a count of 10
		       // sets progress 9.
		       seekbarHearts.setMax(29);
		       seekbarHearts.setProgress(numHearts - 1);
		       text.setText(""+numHearts);
		       seekbarHearts.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Shows progress plus one as the count, for example progress 0 shows "1" and
					// progress 29 shows "30".
					text.setText(""+(seekbarHearts.getProgress()+1));
				}
		       });

	    	    btnClose = (Button) layout.findViewById(R.id.buttonclose);
	    	    btnClose.setOnClickListener(new OnClickListener() {
	                  @Override
	                  public void onClick(View v) 
	                  {
	                  	// Closing without OK saves nothing; the next showing is reset from storage
	                  	// by onPrepareDialog.
	                  	alertDialogNumHearts.dismiss();
	                  	alertDialogNumHearts.cancel();
	                  }
	            });
		       Button btnok = (Button) layout.findViewById(R.id.buttonok);
		       btnok.setOnClickListener(new OnClickListener() 
		      {
		                  @Override
		                  public void onClick(View v) 
		                  {
		                		// Only OK turns the slider position back into a count, for example
		                		// progress 14 saves 15, then commits it to "num_hearts" at once so
		                		// the wallpaper can read it.
		                		numHearts=seekbarHearts.getProgress()+1;//ProgressBar
		                		SharedPreferences.Editor prefs = getSharedPreferences("valentinelitesettings", Context.MODE_PRIVATE).edit();
		                		prefs.putInt("num_hearts", numHearts);
		                		prefs.commit();
		                		alertDialogNumHearts.dismiss();
		                		alertDialogNumHearts.cancel();
		                  }
		      });
		       // The dialog is returned to the framework, which keeps it and reuses it on later
		       // showDialog calls with this id.
		       return alertDialogNumHearts;
		    }
		    case DIALOG_CREDITS:
		    {
			       inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			       // The credits dialog has only a close button and no state, so onPrepareDialog
			       // has nothing to reset for it.
			       layout = inflater.inflate(R.layout.credits, (ViewGroup) findViewById(R.id.layout_back));
			       layout.setMinimumHeight(150);
			       layout.setMinimumWidth(220);
			       AlertDialog.Builder builder = new AlertDialog.Builder(this);
			       builder.setView(layout);
			       final AlertDialog alertDialogCredits = builder.create();

		    	    btnClose = (Button) layout.findViewById(R.id.buttonclose);
		    	    btnClose.setOnClickListener(new OnClickListener() {
		                  @Override
		                  public void onClick(View v) 
		                  {
		                  	alertDialogCredits.dismiss();
		                  	alertDialogCredits.cancel();
		                  }
		            });
			       return alertDialogCredits;
		    }
		    }
			    // Unknown ids, and a location dialog whose construction threw, end here with null.
			    return null;
	    }
	  
	 @Override
	 protected void onPrepareDialog(int id, Dialog dialog) 
	 {
	 	switch(id)
	 	{
	 	case DIALOG_LOCATION:
	 		try
	 		{
	 			// Runs on every showing, so the location text, spinners and listeners are rebuilt
	 			// from the current locator and stored values each time. A failure turns into the
	 			// error dialog.
	 			alertlocation.prepareDialogLocation(dialog);
	 		} 
	 		catch (Exception e)
	 		{
	 			// Sets the message before showDialog so the error dialog's own prepare step shows
	 			// this text.
	 			msgerror="Exception on Calling Locator.\nEnable Location impossible. Try later.";
	 			showDialog(DIALOG_ERROR);
	 			e.printStackTrace();
	 		}
	 		break;
	 	case DIALOG_ERROR:
	 		// The error dialog is built once, so its text is replaced here from msgerror on each
	 		// showing.
	 		TextView text = (TextView)dialog.findViewById(R.id.textDialog);
	 		text.setText(msgerror);
	 		break;
	 	case DIALOG_NUM_HEARTS:

	 		SharedPreferences prefs = getSharedPreferences("valentinelitesettings", Context.MODE_PRIVATE);
          // Reloads the stored count and moves the slider back, which throws away slider moves
          // made before a close without OK.
          numHearts=prefs.getInt("num_hearts", 10);
          seekbarHearts.setProgress(numHearts - 1);
	 	}
	 }
	 
	 
	 /**
	  * Builds a dialog from the simple dialog layout showing the given message, with an Ok button.
	  * The dialog goes into alertErrorDialog so that button's listener can close it; each call
	  * replaces that field.
	  */
	 @SuppressWarnings("deprecation")
	public AlertDialog getDialogError(String msgerror)
	 {
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
	       View layout = inflater.inflate(R.layout.simpledialog, (ViewGroup) findViewById(R.id.layout_root));

	       AlertDialog.Builder builder = new AlertDialog.Builder(this);
	       builder.setView(layout);
	       alertErrorDialog = builder.create();
	       
	       TextView lText=(TextView)layout.findViewById(R.id.textDialog);
	       lText.setText(msgerror);
	       
	       Button lButt=(Button)layout.findViewById(R.id.buttDialog);
	       lButt.setText("Ok");
	       lButt.setOnClickListener(new OnClickListener() 
	      {
	                  @Override
	                  public void onClick(View v) 
	                  {
	                	  alertErrorDialog.cancel();
	                	  alertErrorDialog.dismiss();
	                  }
	      });
			
		return alertErrorDialog;
	 }
	 
     /**
      * Wraps the location dialog. It builds the bare dialog once, and on each showing it fills in
      * the current place, wires the country and city spinners and the OK and Cancel buttons. Its
      * fields hold the chosen place name and coordinates as strings between the prepare step and
      * an OK click.
      */
     private class AlertLocationDialog
     {
           private Spinner spAllCity;
           private Spinner spCity;
           private String nome;
           /**
            * Coordinates are kept as strings, in the form in which they are saved to preferences
            * and passed to SunriseSunset2.
            */
           private String latitude = "0";
           private String longitude = "0";
           private TextView ltx;
           private CheckBox chManually;
           
		public AlertLocationDialog()
           {
        	   
           }
           
           /**
            * Only inflates the layout and creates the dialog. All content is set later in
            * prepareDialogLocation, because the framework builds the dialog once but prepares it
            * on every showing.
            */
           public AlertDialog getDialogLocation() throws Exception
           {
                  LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                  View layout = inflater.inflate(R.layout.location, (ViewGroup) findViewById(R.id.layout_back));
                  AlertDialog.Builder builder = new AlertDialog.Builder(ValentineWallpaper2Settings.this);
                  builder.setView(layout);
                  alertDialogLocation = builder.create();
                  
                  return alertDialogLocation; 
           }
           
           public void prepareDialogLocation(Dialog dialog) throws Exception
           {
                  // The dialog passed in is the one actually shown, so the field is pointed at it
                  // before any view is looked up.
                  alertDialogLocation=(AlertDialog)dialog;
                	  Locator loc=new Locator(getApplicationContext());
                      ltx = (TextView) alertDialogLocation.findViewById(R.id.Textlocation);
                      // A locator latitude of exactly 0 counts as no fix. In that case a stored
                      // place is used if "location" holds something other than the "-" marker, and
                      // otherwise the user is asked to set one manually.
                      if (loc.getLatitude() == 0 && ltx!=null) 
                      {
                    	  	SharedPreferences prefs = getSharedPreferences("valentinelitesettings", Context.MODE_PRIVATE);
                    	  	// "-" marks that no place is known; the OK handler checks the same
                    	  	// marker to refuse saving.
                    	  	nome = prefs.getString("location", "-");
                    	  	if (!nome.equals("-"))
                    	  	{
                    	  		ltx.setText(nome);
                    	  		latitude = prefs.getString("latitude", "0");
                                longitude = prefs.getString("longitude", "0");
                    	  	}
                    	  	else
                    	  		ltx.setText("Set manually your location. \nIt is impossible to connect to your locator.");
                    	  }
                      else 
                      {
                             // With a fix, the located coordinates become the current place and
                             // the label reads, for example, "lat. 45.0 long. 9.0".
                             latitude = String.valueOf(loc.getLatitude());
                                longitude = String.valueOf(loc.getLongitude());
                                nome = "lat. " + latitude + " long. " + longitude;
                                ltx.setText(nome);
                      }
                      spAllCity = (Spinner) alertDialogLocation.findViewById(R.id.allcity);
                      spCity = (Spinner) alertDialogLocation.findViewById(R.id.cities);
                      // Both spinners start hidden and disabled and the manual box starts
                      // unticked, so each showing begins in automatic mode.
                      spAllCity.setVisibility(Spinner.INVISIBLE);
                      spCity.setVisibility(Spinner.INVISIBLE);
                      spAllCity.setEnabled(false);
                      spCity.setEnabled(false);
                      chManually=(CheckBox)alertDialogLocation.findViewById(R.id.checkboxManually);
                      chManually.setChecked(false);
                      // Ticking the box shows and enables both spinners; clearing it hides and
                      // disables them again.
                      chManually.setOnCheckedChangeListener(new OnCheckedChangeListener() 
                      {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
					{
							if (isChecked)
							{
								spAllCity.setVisibility(Spinner.VISIBLE);
					            spCity.setVisibility(Spinner.VISIBLE);
					            spAllCity.setEnabled(true);
	                            spCity.setEnabled(true);
							}
							else
							{
								spAllCity.setVisibility(Spinner.INVISIBLE);
				                spCity.setVisibility(Spinner.INVISIBLE);
				                spAllCity.setEnabled(false);
                                spCity.setEnabled(false);
							}
					}
                      });
                      // The first spinner lists regions; picking one swaps the city spinner's
                      // adapter.
                      ArrayAdapter<CharSequence> adaptercities = ArrayAdapter.createFromResource(
                                                       ValentineWallpaper2Settings.this, R.array.allcity, R.layout.spinnerstyle);
                      adaptercities.setDropDownViewResource(R.layout.spinnerrow);
                      spAllCity.setAdapter(adaptercities);
                      spAllCity.setOnItemSelectedListener(new OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            	
                            		// Selected ids match positions for an array adapter: 0 loads
                            		// the "none" list, 1 the US cities, 2 the Canadian cities and
                            		// 3 the international cities. The order has to match the
                            		// region array.
                            		if (spAllCity.getSelectedItemId() == 0)
                            		{
                            			ArrayAdapter<CharSequence> nocities = ArrayAdapter.createFromResource(
                            					ValentineWallpaper2Settings.this, R.array.none, R.layout.spinnerstyle);
                            			nocities.setDropDownViewResource(R.layout.spinnerrow);
                            			spCity.setAdapter(nocities);
                            		}
                                  if(spAllCity.getSelectedItemId() == 1)
                                  {
	                                         ArrayAdapter<CharSequence> uscities = ArrayAdapter.createFromResource(
	                                        		 ValentineWallpaper2Settings.this, R.array.uscity, R.layout.spinnerstyle);
	                                         uscities.setDropDownViewResource(R.layout.spinnerrow);
	                                         spCity.setAdapter(uscities);
                                  }
                                  if (spAllCity.getSelectedItemId() == 2)
                                  {
                                         ArrayAdapter<CharSequence> cancities = ArrayAdapter.createFromResource(
                                        		 ValentineWallpaper2Settings.this, R.array.cancity, R.layout.spinnerstyle);
                                         cancities.setDropDownViewResource(R.layout.spinnerrow);
                                         spCity.setAdapter(cancities);
                                  }
                                  if (spAllCity.getSelectedItemId() == 3)
                                  {
                                         ArrayAdapter<CharSequence> intcities = ArrayAdapter.createFromResource(
                                        		 ValentineWallpaper2Settings.this, R.array.intcity, R.layout.spinnerstyle);
                                         intcities.setDropDownViewResource(R.layout.spinnerrow);
                                         spCity.setAdapter(intcities);
                                  }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                      });
                      // Picking a city only updates the label; coordinates are resolved when OK is
                      // clicked. Row 0 is skipped, so selecting it leaves the label as it was.
                      spCity.setOnItemSelectedListener(new OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                          View view, int position, long id) 
                            {
	                            	if (position > 0) 
	                            	{
	                                  ltx.setText((CharSequence)spCity.getSelectedItem());
	                            	} 
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                      });
                      final Button bottOk = (Button) alertDialogLocation.findViewById(R.id.ok);
                      bottOk.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View paramView) {
                            	// Position 0 or less means no real city row is selected.
                            	int position=spCity.getSelectedItemPosition();
                            	// Manual coordinates replace the located or stored ones only when
                            	// the box is ticked and a real city row is picked. Without the box
                            	// ticked, the latitude and longitude already set in
                            	// prepareDialogLocation are saved; with no place known ("-"),
                            	// the error dialog asks for one.
                            	if (position>0 && chManually.isChecked())
                            	{
                            		// Each region's city list has a parallel location array, found
                            		// by name, whose rows line up by position with the city rows;
                            		// region 0 leaves the name empty.
                            		String arrayCity = "";
                                    if (spAllCity.getSelectedItemPosition() == 1) 
                                    {
                                           arrayCity = "uscitylocation";
                                    }
                                    if (spAllCity.getSelectedItemPosition() == 2) 
                                    {
                                           arrayCity = "cancitylocation";
                                    }
                                    if (spAllCity.getSelectedItemPosition() == 3) 
                                    {
                                           arrayCity = "intcitylocation";
                                    }
                                    int pid = getResources().getIdentifier(arrayCity,
                                                 "array", getPackageName());
                                    String[] p = getResources().getStringArray(pid);
                                    // Each location row is split on ";" into name, longitude and
                                    // latitude in that order, for example "A;12.5;41.9" gives nome
                                    // "A", longitude "12.5" and latitude "41.9".
                                    String[] coord=p[position].split(";");
                                    nome=coord[0];
                    				longitude=coord[1];
                    				latitude=coord[2];	
                            	}
                            	else
                            		if (position<=0 && chManually.isChecked() || nome.equals("-"))
                                	{
                            			msgerror="Set a valid Location manually.";
                            			showDialog(DIALOG_ERROR);
                            			return;
                                	}
                                  //calcola l'ora alba e tramonto in base alla posizione
                                  Date dateNow = new Date();
                                  SimpleDateFormat timezoneNow = new SimpleDateFormat("Z");
                                  double d=(Double.parseDouble(timezoneNow.format(dateNow))/100);
                                  // The longitude passed to SunriseSunset2 has its sign flipped,
                                  // so a stored "12.5" is passed as "-12.5"; the value saved below
                                  // keeps its original sign.
                                  double longi=-Double.parseDouble(longitude);
                                  Double.parseDouble(latitude);
                                  SunriseSunset2 ss=new SunriseSunset2(latitude,String.valueOf(longi));
                                  
                                  SharedPreferences.Editor prefs = getSharedPreferences("valentinelitesettings", Context.MODE_PRIVATE).edit();
                                  // Turns localization on and saves the computed sunrise and
                                  // sunset strings together with the coordinates and the place
                                  // name in one commit.
                                  prefs.putBoolean("EnableLocalization", true);
                                        prefs.putString("sunrise",ss.getSunrise());
                                        prefs.putString("sunset",ss.getSunset());
                                  
                                          prefs.putString("latitude",latitude);
                                          prefs.putString("longitude",longitude);
                                          prefs.putString("location", nome);
                                          prefs.commit();
                                          alertDialogLocation.cancel();
                                          alertDialogLocation.dismiss();
                            }
                      });
                      Button bottCancel = (Button) alertDialogLocation.findViewById(R.id.cancel);
                      bottCancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View paramView) {

                                  SharedPreferences.Editor prefs = getSharedPreferences("valentinelitesettings", Context.MODE_PRIVATE).edit();
                                  // Cancel always turns localization off, even if a place had been
                                  // saved before, and leaves the stored coordinates and name in
                                  // place.
                                  prefs.putBoolean("EnableLocalization", false);
                                  prefs.commit();
                                  alertDialogLocation.cancel();
                                  alertDialogLocation.dismiss();
                            }
                      });
           }

           
     }

}
