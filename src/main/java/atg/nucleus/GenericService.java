package atg.nucleus;

/**
 * Base class of the components that the host program manages. The code
 * here only extends it and calls none of its members, so it holds none.
 */
public class GenericService {
}
