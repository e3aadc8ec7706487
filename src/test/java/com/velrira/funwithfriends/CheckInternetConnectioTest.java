/*
 * Checks that checkInterntConnection is true under Robolectric's default connectivity, which has
 * an active network, and false once the shadowed ConnectivityManager has none.
 */
package com.velrira.funwithfriends;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckInternetConnectioTest {

	@Test
	public void trueWithActiveNetworkFalseWithNone() {
		Context context = RuntimeEnvironment.getApplication();
		CheckInternetConnectio check = new CheckInternetConnectio(context);
		assertTrue(check.checkInterntConnection());

		// The same check object must now answer false, so the result cannot be fixed when it is
		// constructed.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(check.checkInterntConnection());
	}
}
