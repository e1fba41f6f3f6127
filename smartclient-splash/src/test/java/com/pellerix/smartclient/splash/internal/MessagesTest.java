/*
 * Loads messages.properties from beside Messages and checks that the fields
 * SplashPlugin_initialization and SplashPlugin_loading equal the texts stored under the same keys.
 */
package com.pellerix.smartclient.splash.internal;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

public class MessagesTest {

	@Test
	public void fieldsHoldTheBundlesTexts() throws Exception {
		Properties texts = new Properties();
		texts.load(Messages.class.getResourceAsStream("messages.properties"));
		assertEquals(texts.getProperty("SplashPlugin_initialization"),
				Messages.SplashPlugin_initialization);
		assertEquals(texts.getProperty("SplashPlugin_loading"), Messages.SplashPlugin_loading);
	}
}
