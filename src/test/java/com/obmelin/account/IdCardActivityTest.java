package com.obmelin.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.obmelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The real-name screen (as the task list opens it) checks the name, then the ID number, before it sends anything. */
@RunWith(RobolectricTestRunner.class)
public class IdCardActivityTest {

    @Test
    public void emptyNameAndBadNumberAreToldApart() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdCardActivity.class).putExtra("hideTopHint", true);
        IdCardActivity screen = Robolectric.buildActivity(IdCardActivity.class, intent).setup().get();

        screen.findViewById(R.id.authentication_submit).performClick();
        assertEquals("Enter your real name", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.name_input)).setText("Li Lei");
        ((EditText) screen.findViewById(R.id.id_card_input)).setText("12345");
        screen.findViewById(R.id.authentication_submit).performClick();
        assertEquals("Enter a valid ID card number", ShadowToast.getTextOfLatestToast());
    }
}
