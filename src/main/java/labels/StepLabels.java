package labels;

/**
 * The three short step texts that the picture-in-picture scene shows, one per stage.
 */
public final class StepLabels {
    public final String step1;
    public final String step2;
    public final String step3;

    public StepLabels(String step1, String step2, String step3) {
        this.step1 = step1;
        this.step2 = step2;
        this.step3 = step3;
    }
}
