package com.obmelin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.obmelin.R;
import com.obmelin.testing.Screens;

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
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void emptyNameAndBadNumberAreToldApart() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdCardActivity.class).putExtra("hideTopHint", true);
        IdCardActivity screen = Robolectric.buildActivity(IdCardActivity.class, intent).setup().get();

        assertTrue("the submit button is drawn", Screens.tap(screen.findViewById(R.id.authentication_submit)));
        assertEquals("Enter your real name", ShadowToast.getTextOfLatestToast());

        EditText name = screen.findViewById(R.id.name_input);
        assertTrue("the name field is drawn", name.getWidth() > 0 && name.getHeight() > 0);
        name.setText("Li Lei");
        ((EditText) screen.findViewById(R.id.id_card_input)).setText("12345");
        assertTrue("the submit button is drawn", Screens.tap(screen.findViewById(R.id.authentication_submit)));
        assertEquals("Enter a valid ID card number", ShadowToast.getTextOfLatestToast());
    }
}
