package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.ColorStateList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Colour state lists inflated by the library copy give the same colours as the framework's. */
@RunWith(RobolectricTestRunner.class)
public class AppCompatResourcesTest {

    @Test
    public void inflatesSelectorLikeTheFramework() {
        Context context = RuntimeEnvironment.getApplication();
        int id = android.R.color.primary_text_dark;
        ColorStateList ours = AppCompatResources.getColorStateList(context, id);
        ColorStateList framework = context.getResources().getColorStateList(id, context.getTheme());
        int[][] states = {
                {},
                {-android.R.attr.state_enabled},
                {android.R.attr.state_enabled, android.R.attr.state_pressed},
                {android.R.attr.state_enabled, android.R.attr.state_selected},
        };
        for (int[] state : states) {
            assertEquals(framework.getColorForState(state, 1), ours.getColorForState(state, 2));
        }
    }
}
