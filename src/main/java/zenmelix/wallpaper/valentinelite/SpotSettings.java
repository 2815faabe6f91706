/*
 * Adds two categories to a settings screen, each filled with rows that open an app-store listing
 * when tapped. Each row is an empty PreferenceScreen made by the activity's PreferenceManager and
 * given an ACTION_VIEW intent on a market URI, so a tap starts that intent rather than opening a
 * sub-screen. The second category gets one extra first row only when ScreenUtility.isTablet
 * returns true. Rows show in the order they are added, and the lwp argument isn't read.
 */
package zenmelix.wallpaper.valentinelite;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class SpotSettings {
    public static void setSpotSettings(PreferenceActivity ctx, String lwp, PreferenceScreen mRoot) {

            //banner list
            PreferenceCategory launchPrefCat = new PreferenceCategory(ctx);
            launchPrefCat.setTitle("Other Acme Labs Live Wallpapers");
            // Both category headers use the same custom layout resource in place of the default
            // category look.
            launchPrefCat.setLayoutResource(R.layout.my_preference_category2);
            mRoot.addPreference(launchPrefCat);

            // Each row is a fresh screen with no children of its own; the intent set next is what
            // a tap acts on.
            PreferenceScreen fantasia = ctx.getPreferenceManager().createPreferenceScreen(ctx);
            // The market scheme is handed to whichever installed app handles it.
            fantasia.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=zenmelix.wallpaper.fantasia")));
            fantasia.setTitle("Fantasia Nr.7");
            fantasia.setSummary("Fantasia Nr.7 Live Wallpaper (Free)");
            launchPrefCat.addPreference(fantasia);
            
            PreferenceScreen funnyFountain = ctx.getPreferenceManager().createPreferenceScreen(ctx);
            funnyFountain.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=zenmelix.wallpaper.funnyfountain")));
            funnyFountain.setTitle("Funny Fountain");
            funnyFountain.setSummary("Funny Fountain Live Wallpaper (Free)");
            launchPrefCat.addPreference(funnyFountain);
            
            //banner list
            PreferenceCategory appPrefCat = new PreferenceCategory(ctx);
            appPrefCat.setTitle("Other Acme Labs Applications");
            appPrefCat.setLayoutResource(R.layout.my_preference_category2);
            mRoot.addPreference(appPrefCat);

            // On a phone this row is skipped, so the second category starts with the following
            // entry.
            if (ScreenUtility.isTablet())
            {
	            PreferenceScreen depinxi = ctx.getPreferenceManager().createPreferenceScreen(ctx);
	            depinxi.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=zenmelix.app.depinxi")));
	            depinxi.setTitle("Depinxi HD FREE");
	            depinxi.setSummary("Only for android TABLET! Depinxi HD and the art will flow through your fingers!");		
	            appPrefCat.addPreference(depinxi);
            }

            PreferenceScreen nickyGreetings = ctx.getPreferenceManager().createPreferenceScreen(ctx);
            nickyGreetings.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=zenmelix.app.nickygreetingspro")));
            nickyGreetings.setTitle("Nicky Greetings Pro");
            nickyGreetings.setSummary("Create your custom greeting cards for every recurrence and share them with your friends");
            appPrefCat.addPreference(nickyGreetings);
            
            PreferenceScreen nickyValentine = ctx.getPreferenceManager().createPreferenceScreen(ctx);
            nickyValentine.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=zenmelix.app.nickygreetingsvalentine")));
            nickyValentine.setTitle("Nicky Greetings Valentine");
            nickyValentine.setSummary("Use Nicky Greetings Valentine to customize your Valentine's day greeting cards (Free)");
            appPrefCat.addPreference(nickyValentine);
            
            PreferenceScreen oneTouch = ctx.getPreferenceManager().createPreferenceScreen(ctx);
            oneTouch.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=zenmelix.widget.onetouch")));
            oneTouch.setTitle("One Touch Widget");
            // The embedded newline splits this summary across two lines.
            oneTouch.setSummary("Call quickly your preferred contacts (SMS & mail too) with a single tap.\n A full set of nice icons to associate with your preferred contact.");
            appPrefCat.addPreference(oneTouch);
            
            PreferenceScreen nickyPaintPro = ctx.getPreferenceManager().createPreferenceScreen(ctx);
            nickyPaintPro.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=zenmelix.app.nickypaintpro")));
            nickyPaintPro.setTitle("Nicky Paint Pro");
            nickyPaintPro.setSummary("Make nice drawings and modify your photos");
            appPrefCat.addPreference(nickyPaintPro);
    }
}
