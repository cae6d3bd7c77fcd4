/*
 * Wipes the app's local state when a remote command targets this phone, and reports whether the
 * default locale's region is in a fixed set of European countries or is the United States.
 * resetAppData compares the command's targetPhoneId with the stored parent phone id. On a match it
 * deletes the files in the app data directory except under lib, clears the parrentapp preferences,
 * resets the provider's database and finally broadcasts a shutdown action inside the process.
 * deleteRecursively is its file-removal helper. Both region checks follow one pattern: the
 * two-letter region decides when present, and the ISO3 code is consulted only otherwise.
 */
package com.teldelin.parentapp.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teldelin.parentapp.provider.MyProvider;

import java.io.File;
import java.util.Locale;
import java.util.MissingResourceException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppDataResetUtil {

    /**
     * Deletes every non-directory entry below dir, depth first, and returns true only when each of
     * those deletions succeeded; a null dir counts as success. Directories at every level,
     * including dir itself, are emptied but kept. Example: for a dir holding a.txt and sub/b.txt
     * where b.txt cannot be deleted, it returns false, but a.txt is still removed because the loop
     * continues after a failure.
     */
    private static boolean deleteRecursively(File dir) {
        boolean result = true;
        if (dir != null)
        {
            if (dir.isDirectory())
            {
                String children[] = dir.list();
                boolean allDeleted = true;
                int i = 0;
                do
                {
                    // Snapshots the flag before this step, so when the index runs past the last
                    // child it holds the combined outcome of all children.
                    boolean allDeletedSoFar = allDeleted;
                    if (i < children.length)
                    {
                        // The recursive call is evaluated before the flag, so an earlier failure
                        // does not stop later children from being deleted.
                        if (deleteRecursively(new File(dir, children[i])) && allDeleted)
                        {
                            allDeleted = true;
                        } else
                        {
                            allDeleted = false;
                        }
                        i++;
                    } else
                    {
                        result = allDeletedSoFar;
                        break;
                    }
                } while (true);
            } else
            {
                // Plain files go through File.delete, and its boolean result is passed up to the
                // caller.
                result = dir.delete();
            }
        }
        return result;
    }


    /**
     * Acts only when json carries a targetPhoneId equal, ignoring case, to the parent phone id
     * stored on this device; otherwise it does nothing. A missing key or a non-string value leaves
     * the target empty. parentPhoneId is not read.
     */
    public static void resetAppData(final Context context, final String parentPhoneId, final JSONObject json) {
        String targetPhoneId = "";
        // The stored id is turned into text with String.valueOf so it can be compared with the
        // string taken from the JSON.
        final String savePhoneId = String.valueOf(ParentAppHelper.getParentPhoneId(context));

        if (json.has("targetPhoneId")) {
            try {
                targetPhoneId = json.getString("targetPhoneId");
            } catch (JSONException e) {
                targetPhoneId = "";
            }
        }
        if (savePhoneId.equalsIgnoreCase(targetPhoneId)) {
            File dataFile = context.getCacheDir();
            // The parent of the cache directory is the app's data directory, so the walk reaches
            // the cache folder and every folder beside it.
            dataFile = new File(dataFile.getParent());
            if (dataFile.exists())
            {
                String fileNames[] = dataFile.list();
                int j = fileNames.length;
                for (int i = 0; i < j; i++)
                {
                    String s = fileNames[i];
                    // keep the native libraries, wipe everything else in the app's data directory
                    if (!s.equals("lib"))
                    {
                        // The boolean result is ignored, so the reset continues even if some files
                        // could not be removed.
                        deleteRecursively(new File(dataFile, s));
                    }
                }
            }

            // These are the same preferences that hold the per-session entries of
            // AppRestrictionStore and ApproveMoreTimeStore. Clearing them through the editor also
            // empties the in-memory copy, which deleting the files on disk does not reset.
            context.getSharedPreferences("parrentapp", 0).edit().clear().apply();
            // The client is acquired by the provider's authority and unwrapped with
            // getLocalContentProvider, which returns the provider object only when it runs in this
            // same process; the cast then gives direct access to resetDatabase.
            final ContentProviderClient providerClient = context.getContentResolver().acquireContentProviderClient(
                    "com.teldelin.parentapp.provider.MyProvider");
            MyProvider myProvider = (MyProvider) providerClient.getLocalContentProvider();
            myProvider.resetDatabase();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                providerClient.release();
            } else {
                providerClient.release();
            }

            // The shutdown action is sent last, after files, preferences and database are cleared.
            // Through LocalBroadcastManager it reaches only receivers registered in this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("SHUTDOWN_INTENT_ACTION"));
        }
    }


    /**
     * Returns true when the default locale's region is one of the listed EU members, the United
     * Kingdom, Iceland, Liechtenstein or Norway. Example: de_DE gives "DE" and returns true, while
     * en_CA gives "CA" and returns false without ever looking at the ISO3 code.
     */
    public static boolean isEuCountry() {
        final String iso2Country = Locale.getDefault().getCountry();
        String iso3Country = "";
        try
        {
            // getISO3Country throws MissingResourceException when the region has no three-letter
            // code; the catch turns that into an empty string so the method still returns an
            // answer.
            iso3Country = Locale.getDefault().getISO3Country();

        }
        catch (MissingResourceException mre)
        {
            iso3Country = "";
        }

        // A region of two or more characters settles the answer here. The list also accepts
        // three-digit numeric region codes, since getCountry returns those for locales built with
        // them.
        if (iso2Country != null && iso2Country.length() > 1) {
            if (iso2Country.equalsIgnoreCase("AT") ||//Austria
                    iso2Country.equalsIgnoreCase("040") ||//Austria
                    iso2Country.equalsIgnoreCase("BE") ||//Belgium
                    iso2Country.equalsIgnoreCase("056") ||//Belgium
                    iso2Country.equalsIgnoreCase("BG") ||//Bulgaria
                    iso2Country.equalsIgnoreCase("100") ||//Bulgaria
                    iso2Country.equalsIgnoreCase("HR") ||//Croatia
                    iso2Country.equalsIgnoreCase("191") ||//Croatia
                    iso2Country.equalsIgnoreCase("CY") ||//Cyprus
                    iso2Country.equalsIgnoreCase("196") ||//Cyprus
                    iso2Country.equalsIgnoreCase("CZ") ||//Czech Republic
                    iso2Country.equalsIgnoreCase("203") ||//Czech Republic
                    iso2Country.equalsIgnoreCase("DK") ||//Denmark
                    iso2Country.equalsIgnoreCase("208") ||//Denmark
                    iso2Country.equalsIgnoreCase("EE") ||//Estonia
                    iso2Country.equalsIgnoreCase("233") ||//Estonia
                    iso2Country.equalsIgnoreCase("FI") ||//Finland
                    iso2Country.equalsIgnoreCase("246") ||//Finland
                    iso2Country.equalsIgnoreCase("FR") ||//France
                    iso2Country.equalsIgnoreCase("250") ||//France
                    iso2Country.equalsIgnoreCase("DE") ||//Germany
                    iso2Country.equalsIgnoreCase("276") ||//Germany
                    iso2Country.equalsIgnoreCase("GR") ||//Greece
                    iso2Country.equalsIgnoreCase("300") ||//Greece
                    iso2Country.equalsIgnoreCase("HU") ||//Hungary
                    iso2Country.equalsIgnoreCase("348") ||//Hungary
                    iso2Country.equalsIgnoreCase("IE") ||//Ireland
                    iso2Country.equalsIgnoreCase("372") ||//Ireland
                    iso2Country.equalsIgnoreCase("IT") ||//Italy
                    iso2Country.equalsIgnoreCase("380") ||//Italy
                    iso2Country.equalsIgnoreCase("LV") ||//Latvia
                    iso2Country.equalsIgnoreCase("428") ||//Latvia
                    iso2Country.equalsIgnoreCase("LT") ||//Lithuania
                    iso2Country.equalsIgnoreCase("440") ||//Lithuania
                    iso2Country.equalsIgnoreCase("LU") ||//Luxembourg
                    iso2Country.equalsIgnoreCase("442") ||//Luxembourg
                    iso2Country.equalsIgnoreCase("MT") ||//Malta
                    iso2Country.equalsIgnoreCase("470") ||//Malta
                    iso2Country.equalsIgnoreCase("NL") ||//Netherlands
                    iso2Country.equalsIgnoreCase("528") ||//Netherlands
                    iso2Country.equalsIgnoreCase("PL") ||//Poland
                    iso2Country.equalsIgnoreCase("616") ||//Poland
                    iso2Country.equalsIgnoreCase("PT") ||//Portugal
                    iso2Country.equalsIgnoreCase("620") ||//Portugal
                    iso2Country.equalsIgnoreCase("RO") ||//Romania
                    iso2Country.equalsIgnoreCase("642") ||//Romania
                    iso2Country.equalsIgnoreCase("SK") ||//Slovakia
                    iso2Country.equalsIgnoreCase("703") ||//Slovakia
                    iso2Country.equalsIgnoreCase("SI") ||//Slovenia
                    iso2Country.equalsIgnoreCase("705") ||//Slovenia
                    iso2Country.equalsIgnoreCase("ES") ||//Spain
                    iso2Country.equalsIgnoreCase("724") ||//Spain
                    iso2Country.equalsIgnoreCase("SE") ||//Sweden
                    iso2Country.equalsIgnoreCase("752") ||//Sweden
                    iso2Country.equalsIgnoreCase("GB") ||//United Kingdom
                    iso2Country.equalsIgnoreCase("826") ||//United Kingdom

                    iso2Country.equalsIgnoreCase("IS") ||//Iceland
                    iso2Country.equalsIgnoreCase("356") ||//Iceland
                    iso2Country.equalsIgnoreCase("LI") ||//Liechtenstein
                    iso2Country.equalsIgnoreCase("438") ||//Liechtenstein
                    iso2Country.equalsIgnoreCase("NO") ||//Norway
                    iso2Country.equalsIgnoreCase("578"))  //Norway

            {
                return true;
            }
            return false;
        }
        // Reached only when getCountry gave fewer than two characters; the same countries are then
        // matched by their three-letter codes.
        if(iso3Country != null && iso3Country.length() > 1)
        {
            if (iso3Country.equalsIgnoreCase("AUT") || //Austria
                    iso3Country.equalsIgnoreCase("AUT") || //Austria
                    iso3Country.equalsIgnoreCase("BEL") || //Belgium
                    iso3Country.equalsIgnoreCase("BGR") || //Bulgaria
                    iso3Country.equalsIgnoreCase("HRV") || //Croatia
                    iso3Country.equalsIgnoreCase("CYP") || //Cyprus
                    iso3Country.equalsIgnoreCase("CZE") || //Czech Republic
                    iso3Country.equalsIgnoreCase("DNK") || //Denmark
                    iso3Country.equalsIgnoreCase("EST") || //Estonia
                    iso3Country.equalsIgnoreCase("FIN") || //Finland
                    iso3Country.equalsIgnoreCase("FRA") || //France
                    iso3Country.equalsIgnoreCase("DEU") || //Germany
                    iso3Country.equalsIgnoreCase("GRC") || //Greece
                    iso3Country.equalsIgnoreCase("HUN") || //Hungary
                    iso3Country.equalsIgnoreCase("IRL") || //Ireland
                    iso3Country.equalsIgnoreCase("ITA") || //Italy
                    iso3Country.equalsIgnoreCase("LVA") || //Latvia
                    iso3Country.equalsIgnoreCase("LTU") || //Lithuania
                    iso3Country.equalsIgnoreCase("LUX") || //Luxembourg
                    iso3Country.equalsIgnoreCase("MLT") || //Malta
                    iso3Country.equalsIgnoreCase("NLD") || //Netherlands
                    iso3Country.equalsIgnoreCase("POL") || //Poland
                    iso3Country.equalsIgnoreCase("PRT") || //Portugal
                    iso3Country.equalsIgnoreCase("ROU") || //Romania
                    iso3Country.equalsIgnoreCase("SVK") || //Slovakia
                    iso3Country.equalsIgnoreCase("SVN") || //Slovenia
                    iso3Country.equalsIgnoreCase("ESP") || //Spain
                    iso3Country.equalsIgnoreCase("SWE") || //Sweden
                    iso3Country.equalsIgnoreCase("GBR") || //United Kingdom
                    iso3Country.equalsIgnoreCase("ISL") || //Iceland
                    iso3Country.equalsIgnoreCase("LIE") || //Liechtenstein
                    iso3Country.equalsIgnoreCase("NOR"))  //Norway
            {
                return true;
            }
        }
        // Having no usable code in either form gives false.
        return false;
    }


    /**
     * Returns true for region "US", or for ISO3 "USA" when the region has fewer than two
     * characters. For example, en_US gives true and en_GB gives false.
     */
    public static boolean isUsCountry() {
        final String iso2Country = Locale.getDefault().getCountry();
        // As in isEuCountry, a MissingResourceException from getISO3Country is treated as empty.
        String iso3Country = "";
        try
        {
            iso3Country = Locale.getDefault().getISO3Country();
        }
        catch (MissingResourceException mre)
        {
            iso3Country = "";
        }
        if (iso2Country != null && iso2Country.length() > 1)
        {
            if (iso2Country.equalsIgnoreCase("US"))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        if (iso3Country != null && iso3Country.length() > 1)
        {
            if (iso3Country.equalsIgnoreCase("USA"))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }
}
