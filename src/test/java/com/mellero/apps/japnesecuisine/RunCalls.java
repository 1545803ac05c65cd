/*
 * Each line of the calls file names an FREExtension class, a function and its arguments. The test
 * makes one context per class name on first use and reuses it, so later calls on that extension
 * get the same context. It then passes the context, the function name and the converted arguments
 * to AirHost.call.
 */
package com.mellero.apps.japnesecuisine;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.android.billingclient.api.BillingClient;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (see README): launches the app, then plays the AIR runtime for the calls file named by
 * -Dcalls, printing the log, which holds each status event, and each return value.
 * -Dcatalogue=sku=price,... stocks the Play Billing stand-in's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class RunCalls {
    /**
     * A token is a 'quoted' string, a [bracketed] list up to its first ], or a run of non-space
     * characters, so lists do not nest.
     */
    private static final Pattern TOKEN = Pattern.compile("'[^']*'|\\[[^\\]]*\\]|\\S+");

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        for (String item : System.getProperty("catalogue", "").split(",")) {
            String[] product = item.split("=", 2);
            if (product.length == 2) {
                BillingClient.CATALOGUE.put(product[0], product[1]);
            }
        }
        ActivityController<?> app = AirHost.launch();
        System.out.println("launched " + app.get().getClass().getName());
        Map<String, FREContext> contexts = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            List<String> tokens = new ArrayList<>();
            for (Matcher m = TOKEN.matcher(line); m.find(); ) {
                tokens.add(m.group());
            }
            // Only a line whose sole token is resume sends the activity to the background and
            // back.
            if (tokens.equals(Arrays.asList("resume"))) {
                System.out.println("> app to the background and back");
                app.pause().stop().restart().resume();
            } else if (tokens.size() >= 2 && !line.startsWith("#")) {
                FREContext context = contexts.get(tokens.get(0));
                if (context == null) {
                    // A missing or unsuitable class throws here, outside the try, and ends the
                    // run.
                    context = AirHost.context((FREExtension) Class.forName(tokens.get(0)).getDeclaredConstructor().newInstance());
                    contexts.put(tokens.get(0), context);
                }
                System.out.println("> " + String.join(" ", tokens.subList(1, tokens.size())));
                FREObject[] args = tokens.subList(2, tokens.size()).stream().map(RunCalls::value).toArray(FREObject[]::new);
                try {
                    // Only RuntimeExceptions are caught, so a failed call is printed and the next
                    // line still runs.
                    System.out.println("  returned " + AirHost.call(context, tokens.get(1), args));
                } catch (RuntimeException e) {
                    System.out.println("  threw " + e);
                }
            }
        }
    }

    /**
     * 'a b' gives a string without its quotes, [1, 2] an FREArray, true a boolean, -12 an int and
     * -.5 a double. Anything else, such as 1e3, becomes the token as a string, and an int out of
     * range throws before the try.
     */
    private static FREObject value(String token) {
        if (token.startsWith("'")) {
            return FREObject.newObject(token.substring(1, token.length() - 1));
        } else if (token.startsWith("[")) {
            String inner = token.substring(1, token.length() - 1).trim();
            // Items are cut at every comma, even one inside quotes, and [] gives an empty array.
            return FREArray.newArray(inner.isEmpty() ? new FREObject[0]
                    : Arrays.stream(inner.split(",")).map(String::trim).map(RunCalls::value).toArray(FREObject[]::new));
        } else if (token.equals("true") || token.equals("false")) {
            return FREObject.newObject(Boolean.parseBoolean(token));
        } else if (token.matches("-?\\d+")) {
            return FREObject.newObject(Integer.parseInt(token));
        } else if (token.matches("-?\\d*\\.\\d+")) {
            return FREObject.newObject(Double.parseDouble(token));
        }
        return FREObject.newObject(token);
    }
}
