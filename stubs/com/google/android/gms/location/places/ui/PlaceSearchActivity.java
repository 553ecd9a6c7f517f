/*
 * Stand-in for the Google Play services place search (not served by the registries): a plain
 * form where the user types a place name and its coordinates. Only the members the app calls.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PlaceSearchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText name = field(form, "Place name", InputType.TYPE_CLASS_TEXT);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        final EditText latitude = field(form, "Latitude", number);
        final EditText longitude = field(form, "Longitude", number);
        Button done = new Button(this);
        done.setText("OK");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setResult(RESULT_OK, PlaceAutocomplete.answer(name.getText().toString(),
                            Double.parseDouble(latitude.getText().toString()), Double.parseDouble(longitude.getText().toString())));
                } catch (NumberFormatException e) {
                    // no place without its coordinates
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        form.addView(done);
        setContentView(form);
    }

    private EditText field(LinearLayout form, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        form.addView(field);
        return field;
    }
}
