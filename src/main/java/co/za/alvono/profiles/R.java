package co.za.alvono.profiles;

public final class R {
}
