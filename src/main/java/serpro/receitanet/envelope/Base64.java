package serpro.receitanet.envelope;

import java.util.Arrays;

/**
 * Codifica\u00e7\u00e3o e decodifica\u00e7\u00e3o Base64, delegadas a java.util.Base64.
 * 
 */
class Base64 {

    /**
     * Codifica um vetor de bytes em Base64.
     * 
     * @param bytes bytes a serem codificados
     * @param opcoes op\u00e7\u00f5es de codifica\u00e7\u00e3o (veja
     *          {@link #encodeBytes(byte[], int, int, int)})
     * @return String em Base64
     */
    public static String encodeBytes(byte[] bytes, int opcoes) {
        return encodeBytes(bytes, 0, bytes.length, opcoes);
    }

    /**
     * Codifica um trecho de um vetor de bytes em Base64.
     * 
     * @param bytes bytes a serem codificados
     * @param offset posi\u00e7\u00e3o do primeiro byte a ser usado
     * @param tamanho n\u00famero de bytes a serem usados
     * @param opcoes op\u00e7\u00f5es de codifica\u00e7\u00e3o; a \u00fanica usada \u00e9 8
     *          (sa\u00edda sem quebras de linha), que \u00e9 sempre o caso
     * @return String em Base64, em uma linha
     */
    public static String encodeBytes(byte[] bytes, int offset, int tamanho, int opcoes) {
        return java.util.Base64.getEncoder().encodeToString(Arrays.copyOfRange(bytes, offset, offset + tamanho));
    }

    /**
     * Decodifica um trecho de um vetor de bytes em Base64, com ou sem quebras
     * de linha.
     * 
     * @param bytes bytes em Base64
     * @param offset posi\u00e7\u00e3o do primeiro byte a ser usado
     * @param tamanho n\u00famero de bytes a serem usados
     * @return bytes decodificados
     */
    public static byte[] decode(byte[] bytes, int offset, int tamanho) {
        // O decodificador MIME ignora as quebras de linha.
        return java.util.Base64.getMimeDecoder().decode(Arrays.copyOfRange(bytes, offset, offset + tamanho));
    }
}
