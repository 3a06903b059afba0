package derivative;

public class DerivativeStore {
}
