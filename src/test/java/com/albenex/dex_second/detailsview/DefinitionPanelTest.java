package com.albenex.dex_second.detailsview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.details.DefinitionEntity;
import com.albenex.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The definition chooser of the episodes download page (BasePhaseLoadActivity): each source and definition is a row,
 * a tap hands it to the page and closes the panel.
 */
@RunWith(RobolectricTestRunner.class)
public class DefinitionPanelTest {

    @Test
    public void aTappedDefinitionReachesThePageAndClosesThePanel() {
        Application app = RuntimeEnvironment.getApplication();
        // the panel's container as the download page lays it out: a list under a dimmed cover
        FrameLayout container = new FrameLayout(app);
        ListView list = new ListView(app);
        list.setId(R.id.download_defination_lsv);
        container.addView(list);
        container.setVisibility(View.GONE);
        DefinitionPanel panel = new DefinitionPanel(app, container);
        final List<String> chosen = new ArrayList<>();
        panel.setDefinitionListener(new DefinitionPanel.DefinitionClickListener() {
            @Override
            public void onDefinitionSelected(String siteName, String siteKey, String definition, String definitionName) {
                chosen.add(siteName + "/" + siteKey + "/" + definition + "/" + definitionName);
            }
        });
        ArrayList<DefinitionEntity> definitions = JsonUtils.fromJsonList("[{\"name\":\"乐视\",\"key\":\"letv\","
                + "\"definition\":\"normal\",\"filesize\":\"1048576\"},{\"name\":\"乐视\",\"key\":\"letv\","
                + "\"definition\":\"super\",\"filesize\":\"0\"}]", DefinitionEntity.class);

        panel.setData(definitions);
        panel.show();
        assertTrue(panel.isVisible());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("乐视-超清", ((TextView) row.findViewById(R.id.vd_difi_item_title)).getText().toString());

        list.performItemClick(row, 1, 1);

        assertEquals("[乐视/letv/super/超清]", chosen.toString());
        assertTrue(definitions.get(1).isCheck());
        assertFalse(definitions.get(0).isCheck());
        assertFalse(panel.isVisible());
    }
}
