package midevel.uni;

/**
 * Event sent to JS as JSON: the event type and its payload.
 */
public class ReturnBean {
    private String type;
    private Object object;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
