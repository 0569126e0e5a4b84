/*
 * Checks that the resource ids hard-coded in the helper, zxing and onboarding classes equal the
 * ids in the app's generated R, and that resources looked up by those pinned ids load. A shift in
 * the generated ids makes the first test fail.
 */
package net.alnetro.qinyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.alnetro.linkus.helper.IdRes;
import net.alnetro.linkus.helper.LayoutRes;
import net.alnetro.linkus.helper.StringResources;
import net.alnetro.linkus.helper.StyleResources;
import net.alnetro.linkus.zxing.ColorRes;
import net.alnetro.linkus.zxing.RawRes;

/** The fixed ids of the helper, zxing and onboarding classes are the ids aapt gives. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void pinnedIdsMatchGeneratedR() {
		assertEquals(R.id.back_btn, IdRes.back_btn);
		assertEquals(R.layout.dialog_base, LayoutRes.dialog_base);
		assertEquals(R.string.loading, StringResources.loading);
		assertEquals(R.style.AppTheme, StyleResources.AppTheme);
		assertEquals(R.style.AppTheme, net.alnetro.linkus.sdk.onboarding.R$style.AppTheme);
		assertEquals(R.color.white, ColorRes.white);
		assertEquals(R.raw.beep, RawRes.beep);
	}

	@Test
	public void pinnedResourcesLoadByTheirIds() {
		Application app = RuntimeEnvironment.getApplication();
		// The check uses the string for the default locale, which must begin with "Loading".
		assertTrue(app.getString(StringResources.loading).startsWith("Loading"));
		assertNotNull(LayoutInflater.from(app).inflate(LayoutRes.dialog_base, null));
		assertNotNull(app.getDrawable(net.alnetro.linkus.zxing.DrawableRes.btn_red_bg));
	}
}
