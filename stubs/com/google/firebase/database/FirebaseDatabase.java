// Stand-in for Firebase Realtime Database (no registry serves it): the database is a JSON file, the
// shape of a Realtime Database export, named by the system property "firebase.database".
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
