/*
 * Converts text between Chinese script forms according to the locale country: HK and TW go through
 * Translator.convert, and any other country goes through convertToSimplified. Each instance caches
 * the Configuration it last used and the country it last saw. onLocaleChanged refreshes both and
 * re-sets a TextView's text so that it is converted again.
 */
package com.quamedex.carassistant.car.view;

import android.content.res.Configuration;

import com.quamedex.carassistant.car.app.AppApplication;

import java.io.IOException;

import text.chinese.convert.Translator;

public class LanguageHelper {

    private Configuration configuration;

    /**
     * Starts null, so the first onLocaleChanged call counts as a change whatever the country is.
     */
    private String country;

    public Configuration getConfiguration() {
        if (configuration == null) {
            // Read once; after that only onLocaleChanged replaces it.
            configuration = AppApplication.instance.getResources()
                    .getConfiguration();
        }
        return configuration;
    }

    public boolean onLocaleChanged(android.widget.TextView textView, Configuration configuration) {
        if (!configuration.locale.getCountry().equals(country)) {
            //语言变更了
            this.configuration = configuration;
            country = configuration.locale.getCountry();
            if (textView != null) {
                // Re-setting the text lets a TextView that translates in setText convert it again,
                // with the configuration just stored.
                textView.setText(textView.getText());
            }
            return true;
        }
        return false;
    }

    public CharSequence translate(CharSequence text) {
        return translateFor(getConfiguration(), text);
    }

    /**
     * Example: a locale with country TW sends "abc" to convert, and one with CN sends it to
     * convertToSimplified. Null or empty text, or a conversion that throws IOException, returns
     * the input unchanged.
     */
    public static CharSequence translateFor(Configuration configuration, CharSequence text) {
        if (isTraditionalCountry(configuration.locale.getCountry())) {
            if (text != null && text.length() > 0) {
                try {
                    return Translator.getInstance().convert(text.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (text != null && text.length() > 0) {
                try {
                    return Translator.getInstance().convertToSimplified(text.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

    public static boolean isTraditional(Configuration configuration) {
        return isTraditionalCountry(configuration.locale.getCountry());
    }

    public static boolean isTraditionalCountry(String country) {
        return "HK".equals(country) || "TW".equals(country);
    }
}
