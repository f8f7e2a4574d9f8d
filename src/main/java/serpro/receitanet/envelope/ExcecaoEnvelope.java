package serpro.receitanet.envelope;

/**
 * Exce\u00e7\u00e3o lan\u00e7ada quando n\u00e3o \u00e9 poss\u00edvel gerar um envelope.
 * 
 */
public class ExcecaoEnvelope extends Exception {

    private static final long serialVersionUID = 1L;

    public ExcecaoEnvelope(String mensagem) {
        super(mensagem);
    }
}
