package com.albenex.dex_second.detailsview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.albenex.R;
import com.albenex.dex_second.bean.details.DefinitionEntity;
import com.albenex.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The definition chooser of the details page's download button: the definitions are listed, a tapped one goes to the
 * page (which starts the download) and the chooser closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsDefinitionViewTest {

    @Test
    public void aTappedDefinitionGoesToThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetailsDefinitionView view = new DetailsDefinitionView(activity);
        activity.setContentView(view);
        final List<String> chosen = new ArrayList<>();
        view.setOnDifinationListener(new DetailsDefinitionView.DefinitionListener() {
            @Override
            public void onDefinitionSelected(DefinitionEntity entity) {
                chosen.add(entity.key + " " + entity.definition + " " + entity.getDefinitionName());
            }

            @Override
            public void onDefinitionChosen(String siteName, String siteKey, String definition, String definitionName) {
            }
        });
        ArrayList<DefinitionEntity> definitions = JsonUtils.fromJsonList("[{\"name\":\"腾讯\",\"key\":\"qq\","
                + "\"definition\":\"normal\"},{\"name\":\"腾讯\",\"key\":\"qq\",\"definition\":\"hd\"}]", DefinitionEntity.class);
        view.setData(definitions);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        view.show();
        ListView list = (ListView) view.findViewById(R.id.comm_defination_lsv);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        assertEquals("[qq hd " + definitions.get(1).getDefinitionName() + "]", chosen.toString());
        assertTrue(definitions.get(1).isCheck());
        assertFalse(view.isShowing());
    }
}
