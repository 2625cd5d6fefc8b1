// Stand-in for the Firebase Realtime Database (not served here): why a read failed (carries nothing here).
package com.google.firebase.database;

public class DatabaseError {
}
