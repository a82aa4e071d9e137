package app.exception;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodedExceptionTest {
    @Test
    public void onlyTheCodeConstructorSetsACode() {
        CodedException plain = new CodedException("m") { };
        CodedException coded = new CodedException("m", ExceptionCode.CODE_001) { };
        assertEquals(ExceptionCode.CODE_NORMAL, plain.getCode());
        assertEquals(1, coded.getCode().code);
    }
}
