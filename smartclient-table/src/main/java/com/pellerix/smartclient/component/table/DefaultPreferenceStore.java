/*
 * Keeps byte arrays in the java.util.prefs user node for the runtime class's package; load returns
 * null for a key never saved, so callers must handle null.
 */
package com.pellerix.smartclient.component.table;

import java.util.prefs.Preferences;

public class DefaultPreferenceStore implements PreferenceStore {

   @Override
   public byte[] load(String key) {
      Preferences prefs = Preferences.userNodeForPackage(getClass());
      return prefs.getByteArray(key, null);
   }

   @Override
   public void save(String key, byte[] data) {
      Preferences prefs = Preferences.userNodeForPackage(getClass());
      prefs.putByteArray(key, data);
   }

}
