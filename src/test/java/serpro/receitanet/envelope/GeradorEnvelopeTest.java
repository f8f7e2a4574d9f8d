/*
 * Exercises GeradorEnvelope end to end: the XML text it generates, the MD5-based id, escaping, the
 * checks on required data and on setter arguments, and appending to a real file. Two helpers build
 * a generator with the required fields set, one leaving out the RFB control value so tests can
 * reach the missing-data path. File tests compare the file with the original content followed by
 * gerarEnvelope of the same generator, so they rely on generation giving the same bytes on each
 * call.
 */
package serpro.receitanet.envelope;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeradorEnvelopeTest {

    /**
     * JUnit gives each test a new folder and deletes it afterwards, so the file count checked
     * below starts from zero.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private static GeradorEnvelope preenchido(String nome) {
        GeradorEnvelope g = preenchidoSemControle(nome);
        // 0xFFFFFFFF is the largest value the setter accepts, and the XML is expected to show it
        // unsigned as 4294967295.
        g.setControleRFB(0xFFFFFFFFL);
        return g;
    }

    private static GeradorEnvelope preenchidoSemControle(String nome) {
        GeradorEnvelope g = new GeradorEnvelope();
        g.setSistema("PGD");
        g.setCodigoTipoArquivo(7);
        g.setVersaoPGD(3);
        g.setUF("DF");
        g.setHashArquivo(new byte[16]);
        g.setNome(nome);
        // Lowercase "cpf" is accepted and appears in the XML as tipo="1".
        g.setNI("12345678909", "cpf");
        g.setAreaReservada(new byte[] { 1, 2, 3 });
        return g;
    }

    @Test
    public void gerarEnvelopeEscreveCamposEIdMD5() throws Exception {
        GeradorEnvelope g = preenchido("Ana & <Cia> \"X\"");
        g.addAssinatura(new byte[] { 9, 8 });
        g.setComentarioAssinatura("assinado");
        g.setTamanhoAssinado(10);
        g.addExtra("chave", "v");
        String xml = Conversoes.stringFromBytes(g.gerarEnvelope());

        assertTrue(xml.startsWith("<receitanet id=\""));
        // 16 is the length of the opening text <receitanet id=", so the id runs from there to the
        // next quote.
        int fim = xml.indexOf('"', 16);
        String id = xml.substring(16, fim);
        // Skipping the closing quote and the space after it rebuilds the envelope without its id
        // attribute; the id must be Base64 of the MD5 of exactly that text.
        String semId = "<receitanet " + xml.substring(fim + 2);
        assertTrue(semId.startsWith("<receitanet versao=\"1\">\n"));
        assertEquals(Conversoes.base64StringFromBytes(Misc.calcularHash("MD5", Conversoes.bytesFromString(semId))), id);

        assertTrue(xml.contains("<formulario valor=\"7\"/>\n<versao_pgd valor=\"3\"/>\n<uf valor=\"DF\"/>\n"
                + "<id valor=\"AAAAAAAAAAAAAAAAAAAAAA==\"/>\n<controle_rfb valor=\"4294967295\"/>\n"));
        // The ampersand, the less-than sign and the quote are escaped, while the greater-than sign
        // is kept as is.
        assertTrue(xml.contains("<nome valor=\"Ana &amp; &lt;Cia> &quot;X&quot;\"/>\n<ni tipo=\"1\" valor=\"12345678909\"/>\n"
                + "<area_reservada>AQID</area_reservada>\n"));
        assertTrue(xml.contains("<assinaturas num_bytes_assinados=\"10\">\n<!--assinado--><pkcs7>CQg=</pkcs7>\n</assinaturas>\n"));
        // Extras come last, each as an element named ext_ followed by its key.
        assertTrue(xml.endsWith("<ext_chave valor=\"v\"/>\n</receitanet>"));
    }

    @Test
    public void dadoObrigatorioAusenteENomeadoPeloPrimeiro() {
        GeradorEnvelope g = new GeradorEnvelope();
        g.setSistema("PGD");
        // With only the system set, the message is expected to name the receitanet code as the
        // first missing field.
        assertTrue(assertThrows(IllegalStateException.class, g::gerarEnvelope).getMessage()
                .contains("(c\u00f3digo receitanet)"));

        GeradorEnvelope semControle = preenchidoSemControle("Ana");
        assertTrue(assertThrows(IllegalStateException.class, semControle::gerarEnvelope).getMessage()
                .contains("(controle RFB)"));
    }

    @Test
    public void settersRejeitamValoresInvalidos() {
        GeradorEnvelope g = new GeradorEnvelope();
        assertThrows(IllegalArgumentException.class, () -> g.setHashArquivo(new byte[15]));
        assertThrows(IllegalArgumentException.class, () -> g.setVersaoPGD(-1));
        assertThrows(IllegalArgumentException.class, () -> g.setControleRFB(-1));
        assertThrows(IllegalArgumentException.class, () -> g.setControleRFB(0x100000000L));
        assertThrows(IllegalArgumentException.class, () -> g.setNI("1", "RG"));
    }

    @Test
    public void anexarEnvelopeMantemConteudoESubstituiEnvelopeAnterior() throws Exception {
        File arquivo = pasta.newFile("declaracao.dec");
        // A zero byte and 0xFF make the comparison fail if the append changed any byte of the
        // content.
        byte[] conteudo = { 'd', 'a', 'd', 'o', 's', 0, (byte) 0xFF, '\n' };
        Files.write(arquivo.toPath(), conteudo);

        GeradorEnvelope primeiro = preenchido("Ana");
        primeiro.anexarEnvelope(arquivo);
        assertArrayEquals(concatenar(conteudo, primeiro.gerarEnvelope()), Files.readAllBytes(arquivo.toPath()));

        GeradorEnvelope segundo = preenchido("Bia");
        segundo.anexarEnvelope(arquivo);
        // The second envelope replaces the first instead of being added after it.
        assertArrayEquals(concatenar(conteudo, segundo.gerarEnvelope()), Files.readAllBytes(arquivo.toPath()));

        GeradorEnvelope semControle = preenchidoSemControle("Cid");
        assertThrows(IllegalStateException.class, () -> semControle.anexarEnvelope(arquivo));
        // A generator that cannot build its envelope must fail before writing, leaving the second
        // envelope in place.
        assertArrayEquals(concatenar(conteudo, segundo.gerarEnvelope()), Files.readAllBytes(arquivo.toPath()));
    }

    @Test
    public void anexarEnvelopeRejeitaArquivoInvalidoSemAlterarArquivos() throws Exception {
        File arquivo = pasta.newFile("dados");
        byte[] conteudo = { 1, 2, 3 };
        Files.write(arquivo.toPath(), conteudo);
        GeradorEnvelope g = preenchido("Ana");

        assertThrows(IllegalArgumentException.class, () -> g.anexarEnvelope(null));
        assertThrows(FileNotFoundException.class, () -> g.anexarEnvelope(new File(pasta.getRoot(), "ausente")));
        assertThrows(IllegalArgumentException.class, () -> g.anexarEnvelope(pasta.getRoot()));
        assertArrayEquals(conteudo, Files.readAllBytes(arquivo.toPath()));
        // Only the file made above remains, so the missing path was not created and no other file
        // was left behind.
        assertEquals(1, pasta.getRoot().list().length);
    }

    /**
     * Builds the expected file bytes: the original content followed by the envelope.
     */
    private static byte[] concatenar(byte[] a, byte[] b) {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        saida.writeBytes(a);
        saida.writeBytes(b);
        return saida.toByteArray();
    }
}
