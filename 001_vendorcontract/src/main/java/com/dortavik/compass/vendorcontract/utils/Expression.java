package com.dortavik.compass.vendorcontract.utils;

import java.util.Map;

import org.springframework.expression.ParserContext;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * A SpEL template such as "#{#source}" or "#{#args[0]}", evaluated against named variables.
 */
public final class Expression {

  private static final SpelExpressionParser PARSER = new SpelExpressionParser();
  private static final ParserContext TEMPLATE = new TemplateParserContext("#{", "}");

  private final org.springframework.expression.Expression expression;

  private Expression(org.springframework.expression.Expression expression) {
    this.expression = expression;
  }

  public static Expression compile(String template) {
    return new Expression(PARSER.parseExpression(template, TEMPLATE));
  }

  /**
   * Each map entry becomes a #variable. A template that is exactly one #{...} returns that
   * value as is (a Collection stays a Collection); mixed text returns a String.
   */
  public Object evaluate(Map<String, Object> variables) {
    StandardEvaluationContext context = new StandardEvaluationContext();
    if (variables != null) {
      context.setVariables(variables);
    }
    return expression.getValue(context);
  }
}
