/*
 * Holds a shared contact list, a selected id and an activity, and binds that list into one of two
 * ListViews of the activity. setActivity must be called before either populate method, because
 * both look up views through it. populateContactList sorts the list by name and shows it with
 * ContactAdapter, marking an open SelectContactsFragment as changed when a contact changes.
 * populateNumberList shows the list unsorted with KidsContactAdapter, marking an open
 * TypeInNumberFragment as changed when a contact is removed.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.adapters.ContactAdapter;
import app.adapters.KidsContactAdapter;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.SelectContactsFragment;
import com.teldelin.parentapp.fragment.TypeInNumberFragment;
import com.teldelin.parentapp.vo.KidsContact;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ContactListHolder {

    /**
     * Single shared instance, so state set by one screen stays visible to the next caller of
     * getInstance.
     */
    public static ContactListHolder instance = new ContactListHolder();
    private Activity activity;
    private Integer selectedId;
    private List contacts;

    public static ContactListHolder getInstance() {
        return instance;
    }

    public List getContacts() {
        return contacts;
    }

    public Integer getSelectedId() {
        return selectedId;
    }

    public void populateContactList() {
        ListView listView = (ListView) activity.findViewById(R.id.idListView);
        // If the current layout has no such list view, nothing happens and the contact list is
        // left as it is.
        if (listView != null) {
            listView.setClickable(true);
            if (contacts != null) {
                System.out.println(" ========> :" + contacts.size());
            } else {
                // A null list is replaced by an empty one that is stored in the field, so the
                // adapter always receives a list.
                contacts = new ArrayList();
            }

            // PRIMARY strength ignores differences of case and accent, so "anna" and "Anna"
            // compare as equal. A null name is compared as an empty string and sorts ahead of
            // named contacts.
            final Collator collator = Collator.getInstance(Locale.US);
            collator.setStrength(Collator.PRIMARY);
            // Sorts in place, so the list passed to setContacts is reordered as well. Every
            // element must be a KidsContact, or the cast fails.
            Collections.sort(contacts, new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    KidsContact p1 = (KidsContact) object1;
                    KidsContact p2 = (KidsContact) object2;
                    return compareByName(p1, p2);
                }

                public int compareByName(KidsContact p1, KidsContact p2) {
                    String str1 = p1.getName() == null ? "" : p1.getName();
                    String str2 = p2.getName() == null ? "" : p2.getName();
                    return collator.compare(str1, str2);
                }
            });
            ContactAdapter _ContactAdapter = new ContactAdapter(activity, contacts, selectedId, new ContactAdapter.OnContactChangedListener() {
                @Override
                public void onContactChanged(){
                    // Reads the fragment currently tracked by ParentAppHelper; any fragment of
                    // another type is ignored.
                    Fragment existingFragment = ParentAppHelper.currentFragment;
                    if(existingFragment != null && existingFragment instanceof SelectContactsFragment){
                        ((SelectContactsFragment)existingFragment).setChanged(true);
                    }
                }
            });
            listView.setAdapter(_ContactAdapter);
        }
    }

    public void populateNumberList() {
        ListView listView = (ListView) activity.findViewById(R.id.idListNumbersView);
        if (listView != null) {
            listView.setClickable(true);
            if (contacts != null) {
                System.out.println(" ========> :" + contacts.size());
            } else {
                contacts = new ArrayList();
            }
            KidsContactAdapter _ContactAdapter = new KidsContactAdapter(activity, contacts, new KidsContactAdapter.ContactRemovedListener() {
                @Override
                public void onContactRemoved() {
                    // As in populateContactList, only a tracked TypeInNumberFragment is marked as
                    // changed.
                    Fragment existingFragment = ParentAppHelper.currentFragment;
                    if(existingFragment != null && existingFragment instanceof TypeInNumberFragment){
                        ((TypeInNumberFragment)existingFragment).setChanged(true);
                    }
                }
            });
            listView.setAdapter(_ContactAdapter);
        }
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContacts(List contacts) {
        this.contacts = contacts;
    }

    public void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
    }
}
