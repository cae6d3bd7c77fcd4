/*
 * Maps free text to a two-letter language code or "und". detectLanguageCode sends text shorter
 * than ten characters to a letter-based guess and longer text to the n-gram detector. That
 * detector is built lazily, once, into the two static fields and shared by all callers, and any
 * library result outside the supported list becomes "und".
 */
package com.teldelin.parentapp.util;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

import com.google.common.base.Optional;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.i18n.LdLocale;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;
import com.optimaize.langdetect.text.TextObject;
import com.optimaize.langdetect.text.TextObjectFactory;

public abstract class LanguageDetector {
    /**
     * Library results outside this list are reported as "und" even when the detector is confident.
     */
    private static final String[] supportedLanguages  = {
            "cy", "en", "es", "it", "fr", "da", "de", "ga", "nl", "no", "pl", "ro", "sv"
    };
    private static final List<String> supportedLanguageList = Arrays.asList(supportedLanguages);

    /**
     * Synchronized so that concurrent first calls build the detector only once; the null check
     * inside repeats the caller's check for a thread that waited.
     */
    private static synchronized void initDetector() {
        if(languageDetector != null) {
            return;
        }
        try {
            List languages = new LanguageProfileReader().readAllBuiltIn();

            languageDetector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(languages)
                    .build();

            textObjectFactory = CommonTextObjectFactories.forDetectingOnLargeText();
        } catch (Exception e) {
            // On failure languageDetector stays null, so each later call tries again and returns
            // "und" meanwhile.
            Log.e("LanguageDetection", "Failed to initialize language detector", e);
        }
    }

    private static com.optimaize.langdetect.LanguageDetector languageDetector;
    private static TextObjectFactory textObjectFactory;

    public static String detectWithLibrary(String text) {
        if (text == null || text.trim().isEmpty()) {
            return "und";
        }
        if(languageDetector == null) {
            initDetector();
        }
        // Reached when initialization threw.
        if(languageDetector == null) {
            return "und";
        }
        try {
            TextObject textObject = textObjectFactory.forText(text);
            Optional result = languageDetector.detect(textObject);

            if (result.isPresent()) {
                String langCode = ((LdLocale) result.get()).getLanguage();
                return supportedLanguageList.contains(langCode) ? langCode : "und";
            }

        } catch (Exception e) {
            Log.e("LanguageDetection", "Language detection failed for text: " + text, e);
        }
        return "und";
    }

    /**
     * Detect language code from input text
     * @param text Input text to detect language for
     * @return ISO 639-1 language code or "und" for undetermined
     */
    public static String detectLanguageCode(String text) {
        if (text == null || text.trim().isEmpty()) {
            return "und";
        }

        // Short text gives the n-gram profiles too little to work with; for example "Hi!!" has
        // length 4, is cleaned to "hi" and ends as "en".
        if(text.length() < 10) {
            return detectHeuristically(text);
        }
        return detectWithLibrary(text);
    }



    private static String detectHeuristically(String text) {
        // Fewer than three characters is too little even for the letter guess.
        if (text == null || text.length() < 3) {
            return "und";
        }

        // Normalize text
        String cleanText = text.toLowerCase()
                .replaceAll("[^a-záéíóúüñæøåäöàâçèêëîïôœùûÿ]", "");

        // The accented checks run in a fixed order and the first hit wins: "café" has no German
        // letter, but é is in the Spanish set, so it returns "es" before the French check is
        // reached.
        if (cleanText.isEmpty()) return "und";

        // Detect based on character sets
        if (cleanText.matches(".*[äöüß].*")) {
            return "de"; // German
        } else if (cleanText.matches(".*[áéíóúüñ].*")) {
            return "es"; // Spanish
        } else if (cleanText.matches(".*[àâçéèêëîïôœùûüÿ].*")) {
            return "fr"; // French
        } else if (cleanText.matches(".*[åæø].*")) {
            return "da"; // Danish/Norwegian
        } else if (cleanText.matches("[a-z]+")) {
            return "en"; // Default English
        }

        return "und";
    }
}
