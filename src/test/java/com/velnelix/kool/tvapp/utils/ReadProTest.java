/*
 * Checks, under Robolectric's application context, that ReadPro.getProperty looks up bundled
 * properties by key.
 */
package com.velnelix.kool.tvapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadProTest {

	@Test
	public void readsTheBundledRequestPropertiesAndNullForAMissingKey() {
		assertEquals("http://203.0.113.1:8080/amyv20/",
				ReadPro.getProperty(RuntimeEnvironment.getApplication(), "pageurl"));
		// A key that is present with no value gives an empty string, while the absent key on the
		// next line gives null.
		assertEquals("", ReadPro.getProperty(RuntimeEnvironment.getApplication(), "videourl"));
		assertNull(ReadPro.getProperty(RuntimeEnvironment.getApplication(), "nokey"));
	}
}
