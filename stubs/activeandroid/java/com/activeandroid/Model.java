// Stand-in for the ActiveAndroid model base (com.activeandroid.Model): save() puts the object in its class's
// in-memory table and gives it an id the first time.
package com.activeandroid;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        mId = Store.get().save(this);
        return mId;
    }
}
