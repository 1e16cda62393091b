/*
 * Shows a static screen listing required documents by inflating activity_document_required; it has
 * no other logic.
 */
package com.teldalor.moneyworlds;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DocumentRequired extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_required);
    }
}
