/*
 * Drives a parse. initialiseParse builds a fresh Document, CharacterReader, Tokeniser and an empty
 * element stack from the input. runParser then pulls tokens one at a time and hands each to the
 * subclass's process method, stopping after an EOF token. parse must call initialiseParse before
 * runParser, because the reader, tokeniser and stack are only created there. The processStartTag
 * and processEndTag helpers let subclasses feed synthetic tags through the same process path,
 * reusing two cached token objects.
 */
package org.jsoup.parser;

import java.util.ArrayList;

import org.jsoup.nodes.Document;

/**
 * @description tree builder
 */
abstract class TreeBuilder {

	CharacterReader reader;

	Tokeniser tokeniser;

	protected Document document;

	protected ArrayList<org.jsoup.nodes.Element> stack;

	protected String baseUri;

	protected Token currentToken;

	protected ParseErrorList parseErrors;

	private Token.StartTag startTagToken = new Token.StartTag();

	private Token.EndTag endTagToken = new Token.EndTag();

	protected void initialiseParse(String input, String baseUri,
			ParseErrorList errors) {
		org.jsoup.helper.Validate.notNull((Object) input, "String input must not be null");
		org.jsoup.helper.Validate.notNull((Object) baseUri, "BaseURI must not be null");

		// new doc
		document = new Document(baseUri);

		// reader
		reader = new org.jsoup.parser.CharacterReader(input);
		parseErrors = errors;

		// tokeniser
		tokeniser = new org.jsoup.parser.Tokeniser(reader, errors);
		stack = new ArrayList<org.jsoup.nodes.Element>(32);
		this.baseUri = baseUri;
	}

	org.jsoup.nodes.Document parse(String input, String baseUri,
			ParseErrorList errors) {
		initialiseParse(input, baseUri, errors);
		runParser();
		return document;
	}

	protected void runParser() {
		for (;;) {
			// The EOF token is itself passed to process before the loop stops, so subclasses
			// always see the end of input.
			Token token = tokeniser.read();
			process(token);

			// recycle
			token.reset();
			if (token.type == Token.TokenType.EOF)
				break;
		}
	}

	// the shared token is not reused while it is the one being processed
	protected boolean processStartTagName(String name) {
		return (currentToken == startTagToken) ? process(new Token.StartTag()
				.name(name)) : process(startTagToken.reset().name(name));
	}

	public boolean processStartTagWithAttributes(String name,
			org.jsoup.nodes.Attributes attrs) {
		// If the cached start tag is the token being processed, resetting it here would overwrite
		// it mid-processing, so a new token is built instead.
		if (currentToken == startTagToken) {
			return process(new Token.StartTag().nameAttr(name, attrs));
		}
		startTagToken.reset();
		startTagToken.nameAttr(name, attrs);
		return process(startTagToken);
	}

	protected boolean processEndTagName(String name) {
		return (currentToken == endTagToken) ? process(new Token.EndTag()
				.name(name)) : process(endTagToken.reset().name(name));
	}

	protected org.jsoup.nodes.Element currentElement() {
		int size = stack.size();
		// Returns null when the stack is empty, as before any element has been pushed.
		return size > 0 ? stack.get(size - 1) : null;
	}

	protected abstract boolean process(Token token);
}
