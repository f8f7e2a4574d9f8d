package serpro.receitanet.envelope;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Opera\u00e7\u00f5es sobre o envelope ReceitaNet anexado ao final de um arquivo.
 * 
 */
public class Envelope {

    /**
     * Remove do arquivo o envelope anexado ao seu final, se houver.
     * 
     * @param arquivo arquivo de onde remover o envelope
     * @return bytes do envelope removido, ou vetor vazio se o arquivo n\u00e3o
     *         tinha envelope
     * @throws IOException
     */
    public static byte[] removerEnvelope(File arquivo) throws IOException {
        byte[] conteudo = Files.readAllBytes(arquivo.toPath());
        // ISO-8859-1 leva cada byte a um caractere, e os \u00edndices do texto s\u00e3o
        // as posi\u00e7\u00f5es dos bytes.
        String texto = Conversoes.stringFromBytes(conteudo);
        int inicio = texto.lastIndexOf("<receitanet ");
        if (inicio < 0 || !texto.endsWith("</receitanet>")) {
            return new byte[0];
        }
        RandomAccessFile raf = new RandomAccessFile(arquivo, "rw");
        try {
            raf.setLength(inicio);
        } finally {
            raf.close();
        }
        return Arrays.copyOfRange(conteudo, inicio, conteudo.length);
    }
}
