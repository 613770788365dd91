package midevel.uni;

public final class R {
    private R() {}
}
