/*
 * Checks that the booted app registers every plug-in that config.xml declares, each with its
 * declared class, that each such class found on the test classpath can be created, and that the
 * bridge answers the init prompt.
 */
package com.sap.mp.cordova.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithEveryPluginOfConfigXml() throws Exception {
        PluginCalls calls = new PluginCalls();
        PluginManager plugins = calls.webView.getPluginManager();

        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/xml/config.xml")), StandardCharsets.UTF_8);
        // Only a feature whose first child, after whitespace, is the android-package param is
        // matched; group 1 is the service and group 2 the class.
        Matcher m = Pattern.compile("<feature name=\"([^\"]+)\">\\s*<param name=\"android-package\" value=\"([^\"]+)\"").matcher(xml);
        Map<String, String> declared = new HashMap<>();
        while (m.find()) {
            declared.put(m.group(1), m.group(2));
        }
        Map<String, String> loaded = new HashMap<>();
        for (PluginEntry entry : plugins.getPluginEntries()) {
            loaded.put(entry.service, entry.pluginClass);
        }
        // Guards against the pattern matching nothing, which would let the loop below pass without
        // checking anything.
        assertTrue(declared.size() > 0);
        for (Map.Entry<String, String> e : declared.entrySet()) {
            assertEquals(e.getKey(), e.getValue(), loaded.get(e.getKey()));
            // Classes missing from the classpath are only checked by name.
            if (compiled(e.getValue())) {
                assertNotNull(e.getKey(), plugins.getPlugin(e.getKey()));
            }
        }
        assertNotNull(CallsRunner.bridge(calls.activity).promptOnJsPrompt("https://localhost/", "", "gap_init:2"));
    }

    private static boolean compiled(String className) {
        try {
            // Passing false looks the class up without running its static initializer.
            Class.forName(className, false, MainActivityTest.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
