package player;

public class PlayerHost {
}
