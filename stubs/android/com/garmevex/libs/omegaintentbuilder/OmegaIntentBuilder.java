/*
 * Stand-in for OmegaIntentBuilder (com.garmevex.libs.omegaintentbuilder), which no registry serves here:
 * only the members that the app calls, sharing downloaded files for real.
 */
package com.garmevex.libs.omegaintentbuilder;

import android.content.Context;

import com.garmevex.libs.omegaintentbuilder.builders.share.ShareIntentBuilder;

public class OmegaIntentBuilder {
    private final Context context;

    private OmegaIntentBuilder(Context context) {
        this.context = context;
    }

    public static OmegaIntentBuilder from(Context context) {
        return new OmegaIntentBuilder(context);
    }

    public ShareIntentBuilder share() {
        return new ShareIntentBuilder(context);
    }
}
