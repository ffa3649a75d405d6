package shared;

public class Setting {
}
