package com.teldelin.parentapp.util;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

import detector.TextDetector;
import detector.TextDetectorBuilder;
import locale.DetectedLocale;
import ngram.NgramExtractorFactory;
import optional.OptionalValue;
import profiles.ProfileReader;
import text.TextFactories;
import text.TextFactory;
import text.TextInput;

public abstract class LanguageDetector {
    private static final String[] supportedLanguages  = {
            "cy", "en", "es", "it", "fr", "da", "de", "ga", "nl", "no", "pl", "ro", "sv"
    };
    private static final List<String> supportedLanguageList = Arrays.asList(supportedLanguages);

    private static synchronized void initDetector() {
        if(languageDetector != null) {
            return;
        }
        try {
            List languages = new ProfileReader().readAllBuiltIn();

            languageDetector = TextDetectorBuilder.create(NgramExtractorFactory.standard())
                    .withProfiles(languages)
                    .build();

            textObjectFactory = TextFactories.forDetection();
        } catch (Exception e) {
            Log.e("LanguageDetection", "Failed to initialize language detector", e);
        }
    }

    private static TextDetector languageDetector;
    private static TextFactory textObjectFactory;

    public static String detectWithLibrary(String text) {
        if (text == null || text.trim().isEmpty()) {
            return "und";
        }
        if(languageDetector == null) {
            initDetector();
        }
        if(languageDetector == null) {
            return "und";
        }
        try {
            TextInput textObject = textObjectFactory.forText(text);
            OptionalValue result = languageDetector.detect(textObject);

            if (result.isPresent()) {
                String langCode = ((DetectedLocale) result.get()).getLanguage();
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

        if(text.length() < 10) {
            return detectHeuristically(text);
        }
        return detectWithLibrary(text);
    }



    private static String detectHeuristically(String text) {
        if (text == null || text.length() < 3) {
            return "und";
        }

        // Normalize text
        String cleanText = text.toLowerCase()
                .replaceAll("[^a-záéíóúüñæøåäö]", "");

        if (cleanText.isEmpty()) return "und";

        // Detect based on character sets
        if (cleanText.matches(".*[äöüß].*")) {
            return "de"; // German
        } else if (cleanText.matches(".*[áéíóúüñ].*")) {
            return "es"; // Spanish
        } else if (cleanText.matches(".*[àâæçéèêëîïôœùûüÿ].*")) {
            return "fr"; // French
        } else if (cleanText.matches(".*[åæø].*")) {
            return "da"; // Danish/Norwegian
        } else if (cleanText.matches("[a-z]+")) {
            return "en"; // Default English
        }

        return "und";
    }
}
