/*
 * Mirrors the linphone registration states with integer codes 0 to 5; fromInt converts a core
 * RegistrationState and toInt returns the code.
 */
package midevel.sdk;

import org.linphone.core.RegistrationState;

/**
 * 注册状态
 */
public enum YeRegistrationState {
    /** enum None; */
    None(0),
    /** enum Progress; */
    Progress(1),
    /** enum Ok; */
    Ok(2),
    /** enum Cleared; */
    Cleared(3),
    /** enum Failed; */
    Failed(4),
    /** enum Impossible; */
    Impossible(5)
    ;

    protected final int mValue;

    YeRegistrationState(int value){
        mValue = value;
    }

    /**
     * Handles None, Progress, Ok, Cleared and Failed; any other core state reaches the throw, so
     * Impossible is never returned here, and a null state throws NullPointerException.
     */
    public static YeRegistrationState fromInt(RegistrationState state) throws RuntimeException{
        switch (state){
            case None:
                return YeRegistrationState.None;
            case Progress:
                return YeRegistrationState.Progress;
            case Ok:
                return YeRegistrationState.Ok;
            case Cleared:
                return YeRegistrationState.Cleared;
            case Failed:
                return YeRegistrationState.Failed;

        }
        throw new RuntimeException("Unhandled enum value " + state + " for YeRegistrationState");
    }

    public int toInt(){
        return mValue;
    }
}
