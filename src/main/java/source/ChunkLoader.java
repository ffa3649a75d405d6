package source;

public interface ChunkLoader {
}
