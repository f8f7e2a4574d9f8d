/*
 * Holds a PKCS7 signature as a private byte array: criar and the constructor store a clone of the
 * input, and getConteudo returns a fresh clone on every call.
 */
package serpro.receitanet.envelope;

/**
 * Classe para armazenar uma assinatura digital PKCS7.
 * 
 */
public class AssinaturaEnvelope {

    /**
     * Dados brutos da assinatura.
     */
    private byte[] _assinatura;

    private AssinaturaEnvelope(byte[] conteudo) {
        _assinatura = conteudo.clone();
    }

    public static AssinaturaEnvelope criar(byte[] conteudo) {
        return new AssinaturaEnvelope(conteudo);
    }

    public byte[] getConteudo() {
        return _assinatura.clone();
    }
}
