/*
 * Starts an annotation-configured Spring context holding BeanContainer, CityHandler and the two
 * example beans, prints the controller's user and the service's list, and closes the context
 * through try-with-resources.
 */
package example.app;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import shz.spring.BeanContainer;

/**
 * 示例入口
 */
public class Main {

    public static void main(String[] args) {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(
                BeanContainer.class, CityHandler.class, UserController.class, UserService.class)) {
            System.out.println(context.getBean(UserController.class).user());
            System.out.println(context.getBean(UserService.class).list());
        }
    }

}
